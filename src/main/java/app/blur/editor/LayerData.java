package app.blur.editor;

import android.graphics.Matrix;

/**
 * Data of a DataView: its matrix, and the photo display matrix that matrix was last placed under
 * (null until the view is added over a photo), from which the view is re-matrixed when the
 * photo moves.
 */
public class LayerData {
    public transient Matrix matrix = new Matrix();
    public transient Matrix displayMatrix;
    public transient StoredMatrix storedMatrix;

    /** The view's matrix on the photo (displayMatrix taken out), or null while none is known. */
    public StoredMatrix getStoredMatrix() {
        if (displayMatrix == null) {
            return null;
        }
        Matrix inverse = new Matrix();
        displayMatrix.invert(inverse);
        storedMatrix = new StoredMatrix(matrix);
        storedMatrix.postConcat(inverse);
        return storedMatrix;
    }
}
