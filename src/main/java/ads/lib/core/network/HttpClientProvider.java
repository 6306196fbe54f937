package ads.lib.core.network;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The HTTP client shared by the app's requests, created on first use.
 */
public class HttpClientProvider {
    public static AsyncHttpClient client;
}
