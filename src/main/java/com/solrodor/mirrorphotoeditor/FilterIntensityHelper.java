package com.solrodor.mirrorphotoeditor;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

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
         * (5000 neutral), tone curve x to the power 2..0.5 (higher levels lift the mid
         * tones), blur size 0..20 px.
         */
        public void adjust(int level) {
            float t = Math.max(0, Math.min(100, level)) / 100f;
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(t * 2f - 1f);
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(t * 2f);
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(t * 2f);
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter).setTemperature(2000f + t * 6000f);
            } else if (filter instanceof GPUImageToneCurveFilter) {
                float gamma = (float) Math.pow(2, 1 - 2 * t);
                PointF[] curve = new PointF[256];
                for (int i = 0; i < curve.length; i++) {
                    curve[i] = new PointF(i / 255f, (float) Math.pow(i / 255f, gamma));
                }
                ((GPUImageToneCurveFilter) filter).setRgbCompositeControlPoints(curve);
            } else if (filter instanceof GPUImageGaussianBlurFilter) {
                ((GPUImageGaussianBlurFilter) filter).setBlurSize(t * 20f);
            }
        }
    }
}
