package com.solrodor.mirrorphotoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Shape mirror: the picture's top half above its vertical mirror, cut to the shape of drawable
 * "mirror_" + MirrorAdapter.currentTag. Its view is EvenMirrorFragment's.
 */
public class OddMirrorFragment extends EvenMirrorFragment {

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
        shapeView.setImageBitmap(cutToShape(shapeView.getContext(), output));
    }
}
