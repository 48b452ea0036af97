package com.solrodor.mirrorphotoeditor;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shape mirror: the picture's top half above its vertical mirror, cut to the shape of drawable
 * "mirror_" + MirrorAdapter.currentTag.
 */
@SuppressLint("NewApi")
public class OddMirrorFragment extends Fragment implements BitmapCallback {

    ImageView shapeView;

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        Bitmap flipped = MirrorCollage13Fragment.flipBitmap(bitmap,
                MirrorCollage13Fragment.FlipDirection.VERTICAL);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Rect topHalf = new Rect(0, 0, width, height / 2);
        Rect bottomHalf = new Rect(0, height / 2, width, height);
        canvas.drawBitmap(bitmap, topHalf, topHalf, null);
        canvas.drawBitmap(flipped, bottomHalf, bottomHalf, null);
        shapeView.setImageBitmap(EvenMirrorFragment.cutToShape(shapeView.getContext(), output));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shape_mirror, container, false);
        shapeView = (ImageView) view.findViewById(R.id.shapeImage);
        onBitmapReady(MirrorOptionsActivity.resultBitmap);
        return view;
    }
}
