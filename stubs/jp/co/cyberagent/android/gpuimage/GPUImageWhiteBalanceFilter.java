// Stand-in for the GPUImage library's white balance filter, whose OpenGL renderer Robolectric
// can't run: drawn with a colour matrix instead.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

/**
 * White balance: a temperature above 5000 K warms the picture (more red, less blue), below it
 * cools it. At 2000 K or 8000 K red and blue change by 20%.
 */
public class GPUImageWhiteBalanceFilter extends GPUImageFilter {

    private float temperature = 5000f;

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    @Override
    protected ColorMatrix colorMatrix() {
        float warmth = (temperature - 5000f) / 3000f * 0.2f;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(1f + warmth, 1f, 1f - warmth, 1f);
        return matrix;
    }
}
