/*
 * An empty fragment that extends BaseFragment with Object type arguments and implements
 * ActivityCallback itself.
 */
package com.solvalor.newpiceditorrepo.ui.stretch;

import app.photo.editor.base.ActivityCallback;
import app.photo.editor.base.BaseFragment;

public class StretchFragment extends BaseFragment<Object, Object> implements ActivityCallback {
}
