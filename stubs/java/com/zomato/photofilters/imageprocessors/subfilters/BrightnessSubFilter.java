// Stand-in for com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter
// (AndroidPhotoFilters, native): adds brightness to every colour channel, clamped, on the CPU.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubFilter implements SubFilter {
    public final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public Bitmap process(Bitmap inputImage) {
        int w = inputImage.getWidth(), h = inputImage.getHeight();
        int[] p = new int[w * h];
        inputImage.getPixels(p, 0, w, 0, 0, w, h);
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            int r = Math.min(255, Math.max(0, ((c >> 16) & 0xFF) + brightness));
            int g = Math.min(255, Math.max(0, ((c >> 8) & 0xFF) + brightness));
            int b = Math.min(255, Math.max(0, (c & 0xFF) + brightness));
            p[i] = (c & 0xFF000000) | r << 16 | g << 8 | b;
        }
        inputImage.setPixels(p, 0, w, 0, 0, w, h);
        return inputImage;
    }
}
