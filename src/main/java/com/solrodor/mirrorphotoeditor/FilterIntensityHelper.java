package com.solrodor.mirrorphotoeditor;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Maps a seek bar level (0..100) onto the parameter of an adjustable filter.
 */
public class FilterIntensityHelper {

    /**
     * Wraps one filter. Only brightness, contrast, saturation, white balance, tone curve and blur
     * have a level; any other filter is left as it is.
     */
    public static class IntensityBuilder {

        private final GPUImageFilter filter;

        public IntensityBuilder(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * Sets the filter's parameter from a level between 0 and 100 (values outside are
         * clamped). For all but blur, 50 leaves the picture unchanged:
         * brightness -1..1, contrast 0..2, saturation 0..2, white balance 2000..8000 K
         * (5000 neutral), tone curve gamma 2..0.5 (higher levels lift the mid tones),
         * blur radius 0..20 px.
         */
        public void adjust(int level) {
            float t = Math.max(0, Math.min(100, level)) / 100f;
            if (filter instanceof jp.co.cyberagent.android.gpuimage.e) {
                ((jp.co.cyberagent.android.gpuimage.e) filter).setBrightness(t * 2f - 1f);
            } else if (filter instanceof jp.co.cyberagent.android.gpuimage.k) {
                ((jp.co.cyberagent.android.gpuimage.k) filter).setContrast(t * 2f);
            } else if (filter instanceof jp.co.cyberagent.android.gpuimage.am) {
                ((jp.co.cyberagent.android.gpuimage.am) filter).setSaturation(t * 2f);
            } else if (filter instanceof jp.co.cyberagent.android.gpuimage.an) {
                ((jp.co.cyberagent.android.gpuimage.an) filter).setTemperature(2000f + t * 6000f);
            } else if (filter instanceof jp.co.cyberagent.android.gpuimage.av) {
                float gamma = (float) Math.pow(2, 1 - 2 * t);
                ((jp.co.cyberagent.android.gpuimage.av) filter).setGamma(gamma);
            } else if (filter instanceof jp.co.cyberagent.android.gpuimage.u) {
                ((jp.co.cyberagent.android.gpuimage.u) filter).setRadius(t * 20f);
            }
        }
    }
}
