package com.solvalor.newpiceditorrepo.ui.stretch;

import app.editor.core.base.ActivityCallback;
import app.editor.core.base.BaseFragment;

/**
 * Declares no members of its own. Everything comes from BaseFragment.
 */
public class StretchFragment extends BaseFragment<Object, Object> implements ActivityCallback {
}
