package photo.editor.core.feature.callout;

import android.text.Editable;
import android.text.TextWatcher;

import com.solvalor.newpiceditorrepo.ui.callout.CalloutFragment;

/**
 * Typed text becomes the callout's text and is fitted into the preview bubble.
 */
public class CalloutTextWatcher implements TextWatcher {
    public final CalloutFragment fragment;

    public CalloutTextWatcher(CalloutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.defaultText = s.toString();
        // fitText only acts on an empty preview, so the old text is cleared first.
        fragment.resizeTextView.setText("");
        CalloutFragment.fitTextFor(fragment, fragment.defaultText);
    }
}
