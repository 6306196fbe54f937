/*
 * Adds no members to ActivityCallback; BeautyPresenter takes it as its view callback type.
 */
package app.ui.edit;

import app.photo.editor.base.ActivityCallback;

public interface BeautyCallback extends ActivityCallback
    {

}
