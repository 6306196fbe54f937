// Stand-in for jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter (GPUImage for Android,
// OpenGL only): applies the filter's colour matrix (none: identity) on the CPU.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImageFilter {
    protected ColorMatrix getColorMatrix() {
        return null;
    }

    public Bitmap apply(Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        ColorMatrix matrix = getColorMatrix();
        if (matrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out;
    }
}
