// Stand-in for the GPUImage library, whose OpenGL renderer Robolectric can't run: filters are
// drawn with a plain Canvas instead.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Base filter. It draws the picture unchanged; a subclass changes the result by returning a
 * colour matrix from {@link #colorMatrix()} or by overriding {@link #apply(Bitmap)}.
 */
public class GPUImageFilter {

    /** Returns a new bitmap: the source drawn through {@link #colorMatrix()}. */
    protected Bitmap apply(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        ColorMatrix matrix = colorMatrix();
        if (matrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /** The colour matrix to draw with, or null for none (a plain copy). */
    protected ColorMatrix colorMatrix() {
        return null;
    }
}
