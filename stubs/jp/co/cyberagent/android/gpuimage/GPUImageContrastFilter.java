// Stand-in for the GPUImage library's contrast filter, whose OpenGL renderer Robolectric can't
// run: drawn with a colour matrix instead.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/** Contrast: scales each colour channel around mid grey (128). */
public class GPUImageContrastFilter extends GPUImageFilter {

    private float contrast = 1f;

    /** From 0 (flat grey) through 1 (unchanged) upwards (stronger). */
    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    @Override
    protected ColorMatrix colorMatrix() {
        float add = 128f * (1f - contrast);
        return new ColorMatrix(new float[] {
                contrast, 0, 0, 0, add,
                0, contrast, 0, 0, add,
                0, 0, contrast, 0, add,
                0, 0, 0, 1, 0});
    }
}
