package f.g.a.b.d.c;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Effect parameters of the mask tool: i is the light overlay index, j the texture index (0 = none).
 */
public class b_2 implements Parcelable {
    public int i;
    public int j;

    public b_2() {
    }

    protected b_2(Parcel in) {
        i = in.readInt();
        j = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(i);
        dest.writeInt(j);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<b_2> CREATOR = new Creator<b_2>() {
        @Override
        public b_2 createFromParcel(Parcel in) {
            return new b_2(in);
        }

        @Override
        public b_2[] newArray(int size) {
            return new b_2[size];
        }
    };
}
