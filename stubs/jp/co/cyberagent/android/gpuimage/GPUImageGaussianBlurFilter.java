// Stand-in for the GPUImage library's blur filter, whose OpenGL renderer Robolectric can't run:
// the picture is drawn down-scaled and back up with bitmap filtering instead.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Blur: the larger the size, the smaller the picture is drawn before it is scaled back up. */
public class GPUImageGaussianBlurFilter extends GPUImageFilter {

    private float blurSize = 0f;

    /** Blur size in pixels; 0 leaves the picture unchanged. */
    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    @Override
    protected Bitmap apply(Bitmap source) {
        if (blurSize <= 0f) {
            return super.apply(source);
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int smallWidth = Math.max(1, Math.round(width / (1f + blurSize)));
        int smallHeight = Math.max(1, Math.round(height / (1f + blurSize)));
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Bitmap small = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
        new Canvas(small).drawBitmap(source, null, new Rect(0, 0, smallWidth, smallHeight), paint);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(small, null, new Rect(0, 0, width, height), paint);
        small.recycle();
        return result;
    }
}
