package com.solrodor.mirrorphotoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

public class ImageUtils {

    /**
     * The font of the screens' titles, from the assets.
     */
    public static Typeface getTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/title.ttf");
    }

    /**
     * A new bitmap of the picture turned by the given degrees.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * One picture the size of the first: the first's left half beside the second's right half.
     */
    public static Bitmap merge(Bitmap left, Bitmap right) {
        int width = left.getWidth();
        int height = left.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Rect leftHalf = new Rect(0, 0, width / 2, height);
        Rect rightHalf = new Rect(width / 2, 0, width, height);
        canvas.drawBitmap(left, leftHalf, leftHalf, null);
        canvas.drawBitmap(right, rightHalf, rightHalf, null);
        return output;
    }

    /**
     * A new bitmap of the picture with the overlay drawn over the whole of it.
     */
    public static Bitmap applyOverlay(Bitmap bitmap, Bitmap overlay) {
        Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(overlay, null, new Rect(0, 0, output.getWidth(), output.getHeight()), null);
        return output;
    }

    /**
     * The view as it is drawn, for saving.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Called before one pane's zoom is copied to its twin. Its call sites imply no work of its
     * own, so it does none.
     */
    public static void prepare() {
    }

    /**
     * Called when a tab or panel changes and on save and delete. Its call sites imply no work of
     * its own, so it does none.
     */
    public static void reset() {
    }
}
