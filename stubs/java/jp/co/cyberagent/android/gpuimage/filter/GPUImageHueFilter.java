// Stand-in for GPUImage's hue filter (jp.co.cyberagent.android:gpuimage, OpenGL only): rotates the
// hue by the given degrees around the grey axis, keeping luminance, on the CPU.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

public class GPUImageHueFilter extends GPUImageFilter {
    private float hue = 90f;

    public void setHue(float hue) {
        this.hue = hue;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        double a = Math.toRadians(hue);
        float c = (float) Math.cos(a), s = (float) Math.sin(a);
        return new ColorMatrix(new float[]{
                0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f, 0, 0,
                0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f, 0, 0,
                0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f, 0, 0,
                0, 0, 0, 1, 0});
    }
}
