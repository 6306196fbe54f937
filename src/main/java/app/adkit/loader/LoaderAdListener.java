package app.adkit.loader;

import com.google.android.gms.ads.AdListener;

/**
 * The ad loader's events; when no ad is found the slot keeps what it shows.
 */
public class LoaderAdListener extends AdListener {
    public final AdLoadListener listener;

    public LoaderAdListener(AdLoadListener listener) {
        this.listener = listener;
    }
}
