// Stand-in for jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBlendFilter (GPUImage for
// Android): the "color" blend mode (hue and saturation of the second input, luminosity of the
// image, image alpha kept), computed on the CPU.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Color;

public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {
    private static float lum(float r, float g, float b) {
        return 0.3F * r + 0.59F * g + 0.11F * b;
    }

    @Override
    public int blend(int base, int overlay) {
        float br = Color.red(base) / 255F, bg = Color.green(base) / 255F, bb = Color.blue(base) / 255F;
        float or = Color.red(overlay) / 255F, og = Color.green(overlay) / 255F, ob = Color.blue(overlay) / 255F;
        float d = lum(br, bg, bb) - lum(or, og, ob);
        float r = or + d, g = og + d, b = ob + d;
        float l = lum(r, g, b), n = Math.min(r, Math.min(g, b)), x = Math.max(r, Math.max(g, b));
        if (n < 0) {
            r = l + (r - l) * l / (l - n);
            g = l + (g - l) * l / (l - n);
            b = l + (b - l) * l / (l - n);
        }
        if (x > 1) {
            r = l + (r - l) * (1 - l) / (x - l);
            g = l + (g - l) * (1 - l) / (x - l);
            b = l + (b - l) * (1 - l) / (x - l);
        }
        return Color.argb(Color.alpha(base), Math.round(r * 255), Math.round(g * 255), Math.round(b * 255));
    }
}
