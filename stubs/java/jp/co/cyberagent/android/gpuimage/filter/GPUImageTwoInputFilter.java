// Stand-in for jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter (GPUImage for
// Android): a filter that combines the image with a second bitmap, pixel by pixel on the CPU.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;

public abstract class GPUImageTwoInputFilter extends GPUImageFilter {
    public Bitmap secondBitmap;

    public void setBitmap(Bitmap bitmap) {
        secondBitmap = bitmap;
    }

    /** Combines one pixel of the image with the matching pixel of the second bitmap. */
    public abstract int blend(int base, int overlay);

    @Override
    public Bitmap apply(Bitmap source) {
        int w = source.getWidth(), h = source.getHeight();
        int[] a = new int[w * h];
        source.getPixels(a, 0, w, 0, 0, w, h);
        Bitmap second = Bitmap.createScaledBitmap(secondBitmap, w, h, true);
        int[] b = new int[w * h];
        second.getPixels(b, 0, w, 0, 0, w, h);
        for (int i = 0; i < a.length; i++) {
            a[i] = blend(a[i], b[i]);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(a, 0, w, 0, 0, w, h);
        return out;
    }
}
