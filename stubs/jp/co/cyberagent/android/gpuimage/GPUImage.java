// Stand-in for the GPUImage library, whose OpenGL renderer Robolectric can't run: the set filter
// is drawn with a plain Canvas instead.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Applies one filter to a bitmap. Until a filter is set, the picture is copied unchanged.
 */
public class GPUImage {

    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /**
     * Called after a filter's level changed, to re-render. Does nothing here: the filter's
     * current level is read when the bitmap is drawn.
     */
    public void requestRender() {
    }

    /** Returns a new bitmap with the filter applied; the given bitmap is left as it is. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return filter.apply(bitmap);
    }
}
