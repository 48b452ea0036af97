// Stand-in for the GPUImage library, whose OpenGL renderer Robolectric can't run: a filter that
// takes a lookup image. This stand-in draws the picture unchanged.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter {

    /** Takes the lookup image. Not used: this stand-in draws the picture unchanged. */
    public void setBitmap(Bitmap lookup) {
    }
}
