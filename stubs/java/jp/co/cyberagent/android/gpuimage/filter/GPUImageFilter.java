// Stand-in for GPUImage's base filter (jp.co.cyberagent.android:gpuimage, OpenGL only): a colour
// matrix applied on the CPU; the base filter leaves the colours as they are.
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImageFilter {
    protected ColorMatrix getColorMatrix() {
        return new ColorMatrix();
    }

    public Bitmap apply(Bitmap src) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(getColorMatrix()));
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }
}
