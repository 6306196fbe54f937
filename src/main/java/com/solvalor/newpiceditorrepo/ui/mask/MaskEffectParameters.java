/*
 * Carries the mask tool's two chosen indices across a Parcel, so they can travel in a Bundle or
 * Intent.
 */
package com.solvalor.newpiceditorrepo.ui.mask;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Effect parameters of the mask tool: the light overlay index and the texture index (0 = none).
 */
public class MaskEffectParameters implements Parcelable {
    public int overlayIndex;
    public int textureIndex;

    public MaskEffectParameters() {
    }

    /**
     * Reads the ints in the same order writeToParcel writes them; changing one order without the
     * other swaps the two indices.
     */
    protected MaskEffectParameters(Parcel in) {
        overlayIndex = in.readInt();
        textureIndex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(overlayIndex);
        dest.writeInt(textureIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Creator<MaskEffectParameters> CREATOR = new Creator<MaskEffectParameters>() {
        @Override
        public MaskEffectParameters createFromParcel(Parcel in) {
            return new MaskEffectParameters(in);
        }

        @Override
        public MaskEffectParameters[] newArray(int size) {
            return new MaskEffectParameters[size];
        }
    };
}
