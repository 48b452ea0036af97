// Stand-in for the GPUImage library's tone curve filter, whose OpenGL renderer Robolectric can't
// run: drawn as a plain copy whose pixels then go through a lookup table.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.PointF;

/**
 * Tone curve: each colour channel, taken as 0..1, is mapped through the curve that joins the
 * control points with straight lines.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {

    private PointF[] points;

    /** Points from (0, y) to (1, y), in rising x; none leaves the picture unchanged. */
    public void setRgbCompositeControlPoints(PointF[] points) {
        this.points = points;
    }

    @Override
    protected Bitmap apply(Bitmap source) {
        Bitmap result = super.apply(source);
        if (points == null) {
            return result;
        }
        int[] curve = new int[256];
        int k = 0;
        for (int i = 0; i < 256; i++) {
            float x = i / 255f;
            while (k < points.length - 2 && points[k + 1].x < x) {
                k++;
            }
            PointF a = points[k];
            PointF b = points[k + 1];
            float y = a.y + (b.y - a.y) * (x - a.x) / (b.x - a.x);
            curve[i] = Math.round(255f * Math.max(0f, Math.min(1f, y)));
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
