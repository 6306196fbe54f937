// Stand-in for com.zomato.photofilters.imageprocessors.SubFilter (AndroidPhotoFilters, whose
// processing is native): one step of a filter, applied on the CPU.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {
    Bitmap process(Bitmap inputImage);
}
