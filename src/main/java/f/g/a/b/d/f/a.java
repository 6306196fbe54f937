package f.g.a.b.d.f;

import android.graphics.Matrix;

/**
 * Data of a DataView: its matrix, and the photo display matrix that matrix was last placed under
 * (null until the view is added over a photo), from which the view is re-matrixed when the
 * photo moves.
 */
public class a {
    public transient Matrix matrix = new Matrix();
    public transient Matrix displayMatrix;
    public transient c_2 storedMatrix;

    /** The view's matrix on the photo (displayMatrix taken out), or null while none is known. */
    public c_2 b() {
        if (displayMatrix == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        displayMatrix.invert(inverse);
        storedMatrix = new c_2(matrix);
        storedMatrix.postConcat(inverse);
        return storedMatrix;
    }

    public c_2 a() {
        return b();
    }
}
