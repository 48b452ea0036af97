// Stand-in for the GPUImage library's brightness filter, whose OpenGL renderer Robolectric can't
// run: drawn with a colour matrix instead.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/** Brightness: adds brightness * 255 to each colour channel. */
public class GPUImageBrightnessFilter extends GPUImageFilter {

    private float brightness = 0f;

    /** From -1 (black) through 0 (unchanged) to 1 (white). */
    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    protected ColorMatrix colorMatrix() {
        float add = brightness * 255f;
        return new ColorMatrix(new float[] {
                1, 0, 0, 0, add,
                0, 1, 0, 0, add,
                0, 0, 1, 0, add,
                0, 0, 0, 1, 0});
    }
}
