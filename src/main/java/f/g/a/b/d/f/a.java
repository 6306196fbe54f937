package f.g.a.b.d.f;

import android.graphics.Matrix;

/**
 * Data of a DataView: its matrix, and the stored matrix (null until one is stored) that the
 * view is re-matrixed from when the background moves.
 */
public class a {
    public transient Matrix matrix = new Matrix();
    public transient c_2 storedMatrix;

    public c_2 b() {
        return storedMatrix;
    }

    public c_2 a() {
        return storedMatrix;
    }
}
