/*
 * Feeds a native image library's load callback with bitmaps decoded from the app's "effect/" asset
 * folder, and recycles each bitmap handed back through loadImageOK.
 */
package app.ui.edit;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import java.io.IOException;
import java.io.InputStream;

import org.wysaid.nativePort.CGENativeLibrary;

public class AssetImageLoader implements CGENativeLibrary.LoadImageCallback
{
    public final EditActivity editActivity;
    public AssetImageLoader(EditActivity editActivity)
    {
        this.editActivity = editActivity;
    }

    @Override
    public Bitmap loadImage(String name, Object arg) {
        AssetManager am=editActivity.getAssets();
        InputStream is;
        try {
            // A missing asset returns null instead of throwing; e.g. name "x.png" opens
            // "effect/x.png".
            is=am.open("effect/"+name);
        } catch (IOException e) {
            return null;
        }

        // decodeStream gives null for bytes that are not an image.
        Bitmap bmp= BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException ignored) {
        }
        return bmp;
    }

    @Override
    public void loadImageOK(Bitmap bmp, Object arg) {
        // Frees the pixels, so the bitmap must not be drawn after this call.
        bmp.recycle();
    }
}
