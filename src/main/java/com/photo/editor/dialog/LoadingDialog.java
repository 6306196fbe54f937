/*
 * Wraps a plain Dialog whose only content is a spinning ProgressBar; callers show and dismiss it
 * through dialog.
 */
package com.photo.editor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

/** A spinner dialog. */
public class LoadingDialog {
    public final Dialog dialog;

    public LoadingDialog(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
    }
}
