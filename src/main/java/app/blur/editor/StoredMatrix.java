package app.blur.editor;

import android.graphics.Matrix;

/** A copy of a matrix, as stored in the data of a DataView. */
public class StoredMatrix extends Matrix {
    public StoredMatrix(Matrix src) {
        super(src);
    }
}
