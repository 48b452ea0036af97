/*
 * Shows the result picture as a shape mirror. onBitmapReady joins the picture's left half with the
 * right half of its horizontal flip. cutToShape then keeps the centre square of that joined
 * picture where the shape drawable is opaque. onCreateView must set shapeView before the first
 * call, and it makes that call itself with MirrorOptionsActivity.resultBitmap; later calls replace
 * the image shown.
 */
package com.solrodor.mirrorphotoeditor;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shape mirror: the picture beside its horizontal mirror, cut to the shape of drawable
 * "mirror_" + MirrorAdapter.currentTag.
 */
@SuppressLint("NewApi")
public class EvenMirrorFragment extends Fragment implements BitmapCallback {

    ImageView shapeView;

    /**
     * The centre square of the picture, kept where the shape drawable is opaque and clear
     * elsewhere.
     */
    public static Bitmap cutToShape(Context context, Bitmap picture) {
        // The square's side is the shorter edge, so a 400x300 picture gives a 300x300 output.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        // The shape is looked up by name at run time, so it follows whatever tag is current when
        // this runs.
        int shapeId = context.getResources().getIdentifier("mirror_" + MirrorAdapter.currentTag,
                "drawable", context.getPackageName());
        Bitmap shape = BitmapFactory.decodeResource(context.getResources(), shapeId);
        Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // The shape goes down first, stretched to the square, so its alpha is what the SRC_IN pass
        // keeps.
        canvas.drawBitmap(shape, null, new Rect(0, 0, side, side), null);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // SRC_IN draws the picture only where the shape already put pixels, with the shape's alpha
        // there.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The offsets centre the picture: for 400x300, x is (300 - 400) / 2 = -50 and y is 0, so
        // 50 px are cut from each side.
        canvas.drawBitmap(picture, (side - picture.getWidth()) / 2f,
                (side - picture.getHeight()) / 2f, paint);
        return output;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // The flip supplies the right half, so the right side mirrors the original's left half.
        Bitmap output = ImageUtils.merge(bitmap, MirrorCollage13Fragment.flipBitmap(bitmap,
                MirrorCollage13Fragment.FlipDirection.HORIZONTAL));
        shapeView.setImageBitmap(cutToShape(shapeView.getContext(), output));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shape_mirror, container, false);
        shapeView = (ImageView) view.findViewById(R.id.shapeImage);
        onBitmapReady(MirrorOptionsActivity.resultBitmap);
        return view;
    }
}
