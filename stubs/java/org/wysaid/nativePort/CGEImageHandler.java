// Stand-in for org.wysaid (android-gpuimage-plus) CGEImageHandler, whose native CGE library is not
// served here: it holds the image and computes the filter result on the CPU.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

public class CGEImageHandler {
    private Bitmap source;
    private Bitmap result;
    private long filterAddress;

    public boolean initWithBitmap(Bitmap bitmap) {
        source = bitmap;
        result = bitmap;
        return bitmap != null;
    }

    public void setFilterWithAddres(long address) {
        filterAddress = address;
    }

    public void processFilters() {
        CGEDeformFilterWrapper filter = CGEDeformFilterWrapper.FILTERS.get(filterAddress);
        if (source != null) result = filter == null ? source : filter.apply(source);
    }

    public Bitmap getResultBitmap() {
        return result;
    }
}
