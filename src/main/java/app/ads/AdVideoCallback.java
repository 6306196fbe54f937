/*
 * A video lifecycle callback whose constructor ignores the fragment and whose end-of-video hook
 * does nothing.
 */
package app.ads;

import com.google.android.gms.ads.VideoController;

public class AdVideoCallback extends VideoController.VideoLifecycleCallbacks {
    public AdVideoCallback(AdsFragment fragment){

    }
    @Override
    public void onVideoEnd() {
    }
}
