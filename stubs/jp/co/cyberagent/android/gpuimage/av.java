// Stand-in for the GPUImage library's tone curve filter, whose OpenGL renderer Robolectric can't
// run: drawn as a plain copy whose pixels then go through a lookup table.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

/**
 * Tone curve: each colour channel, taken as 0..1, is raised to the power gamma. A gamma below 1
 * lifts the mid tones, above 1 darkens them; black and white stay where they are.
 */
public class av extends GPUImageFilter {

    private float gamma = 1f;

    /** 1 leaves the picture unchanged. */
    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    @Override
    protected Bitmap apply(Bitmap source) {
        Bitmap result = super.apply(source);
        if (gamma == 1f) {
            return result;
        }
        int[] curve = new int[256];
        for (int i = 0; i < 256; i++) {
            curve[i] = Math.round(255f * (float) Math.pow(i / 255f, gamma));
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000)
                    | curve[(p >> 16) & 0xff] << 16
                    | curve[(p >> 8) & 0xff] << 8
                    | curve[p & 0xff];
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
