// Stand-in for the GPUImage library, whose OpenGL renderer Robolectric can't run: a filter that
// takes a lookup image. Nothing in the app names its kind, so it draws the picture unchanged.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class ae extends GPUImageFilter {

    /** Takes the lookup image. Not used: this stand-in draws the picture unchanged. */
    public void a(Bitmap lookup) {
    }
}
