// Stand-in for GPUImage (jp.co.cyberagent.android:gpuimage), which renders through OpenGL ES and
// EGL that are not available here: the filter is applied to the image on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImage {
    private Bitmap currentBitmap;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setImage(Bitmap bitmap) {
        currentBitmap = bitmap;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return filter.apply(currentBitmap);
    }
}
