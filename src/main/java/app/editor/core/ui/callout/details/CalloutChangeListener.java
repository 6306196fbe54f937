package app.editor.core.ui.callout.details;

import android.view.View;

import com.solvalor.newpiceditorrepo.ui.callout.details.CalloutDetailsFragment;

import app.blur.editor.CalloutView;

/**
 * A touched callout becomes the selected one: the previous one is unselected, the add menu
 * closes and the option footer opens with the callout's opacity.
 */
public class CalloutChangeListener implements CalloutView.CalloutListener {
    public final CalloutDetailsFragment fragment;

    public CalloutChangeListener(CalloutDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCalloutSelected(CalloutView calloutView) {
        CalloutView previous = fragment.selectedCallout;
        if (previous != null && previous != calloutView) {
            previous.selected = false;
            previous.invalidate();
        }
        fragment.selectedCallout = calloutView;
        fragment.layoutAddMenu.setVisibility(View.INVISIBLE);
        fragment.supportFooter.setVisibility(View.VISIBLE);
        fragment.maskOption.setVisibility(View.INVISIBLE);
        fragment.maskMove.setVisibility(View.INVISIBLE);
        int percent = calloutView.getOpacity() * 100 / 255;
        fragment.skbOpacityCallout.setProgress(percent);
        fragment.tvOpacityCount.setText(String.valueOf(percent));
    }
}
