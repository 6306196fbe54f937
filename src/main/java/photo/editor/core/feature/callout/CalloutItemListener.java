/*
 * Stores the tapped bubble's drawable resource in the fragment's resBackground and sets it as the
 * background of the preview, resizeTextView.
 */
package photo.editor.core.feature.callout;

import androidx.core.content.ContextCompat;

import com.solvalor.newpiceditorrepo.ui.callout.CalloutFragment;

import photo.editor.core.adapter.CalloutAdapter;

/**
 * A picked bubble shape becomes the callout's background and the preview's.
 */
public class CalloutItemListener implements CalloutAdapter.ItemListener {
    public final CalloutFragment fragment;

    public CalloutItemListener(CalloutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(int position) {
        fragment.resBackground = CalloutFragment.calloutResIds[position];
        // resBackground keeps the resource id, while the view gets the drawable loaded from it.
        fragment.resizeTextView.setBackground(ContextCompat.getDrawable(fragment.getContext(), fragment.resBackground));
    }
}
