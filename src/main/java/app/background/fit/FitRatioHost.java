package app.background.fit;

import app.ratio.RatioAdapter;

import com.solvalor.newpiceditorrepo.ui.fit.FitFragment;

/**
 * Links RatioAdapter to the Fit tool that owns the options and the preview.
 */
public class FitRatioHost implements RatioAdapter.RatioHost {
    public FitFragment fragment;

    public FitRatioHost(FitFragment fragment) {
        this.fragment = fragment;
    }
}
