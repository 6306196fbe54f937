package f.g.a.b.d.f;

import android.graphics.Matrix;

/** A copy of a matrix, as stored in the data of a DataView. */
public class c_2 extends Matrix {
    public c_2(Matrix src) {
        super(src);
    }
}
