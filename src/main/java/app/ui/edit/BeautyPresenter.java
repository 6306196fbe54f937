/*
 * Presenter that stores the BeautyCallback given to its constructor in a public field and declares
 * no other members.
 */
package app.ui.edit;

import android.content.Context;

import app.photo.editor.base.EditOptions;
import app.base.MvpPresenter;

public class BeautyPresenter extends MvpPresenter<BeautyCallback> implements EditOptions
{
    public BeautyCallback callback;

    public BeautyPresenter(BeautyCallback callback, Context context)
    {
        this.callback = callback;
    }
}
