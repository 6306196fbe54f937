package app.photo.editor.util;

import android.os.Environment;

/**
 * Where saved photos go: the public Pictures folder.
 */
public class StoragePaths {

    public static String rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
}
