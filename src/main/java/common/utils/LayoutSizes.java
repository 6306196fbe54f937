package com.google.android.gms.ads.internal;

/**
 * The project's own statics (R8 merged them into a class with a GMS name; not Google code).
 * b and a are the width and height, in px, of the Fit tool's preview area: FitFragment sets them
 * once the area is laid out, and RatioAdapter passes them to FitFragment.RatioApplier.apply.
 */
public class zzas {
    public static int a;
    public static int b;

    /** Height in px of the sticker list (200 dp). */
    public static int a() {
        return (int) (200 * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }
}
