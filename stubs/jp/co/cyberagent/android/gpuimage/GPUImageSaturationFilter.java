// Stand-in for the GPUImage library's saturation filter, whose OpenGL renderer Robolectric can't
// run: drawn with a colour matrix instead.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/** Saturation. */
public class GPUImageSaturationFilter extends GPUImageFilter {

    private float saturation = 1f;

    /** From 0 (grey) through 1 (unchanged) upwards (stronger colours). */
    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    protected ColorMatrix colorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);
        return matrix;
    }
}
