package app.update;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import ads.lib.core.network.HttpClientProvider;

import com.solvalor.newpiceditorrepo.AppController;

import common.util.NetworkUtils;

import vendor.http.async.client.AsyncHttpClient;
import vendor.http.async.client.AsyncHttpRequest;
import vendor.http.async.client.HttpGet;
import vendor.http.async.client.LogHandler;
import vendor.http.async.client.RequestHandle;
import vendor.http.async.client.ResponseHandlerInterface;

import vendor.http.client.core.impl.client.DefaultHttpClient;
import vendor.http.client.core.protocol.HttpContext;

import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a remote JSON config, records the status for this package and reports results through a
 * broadcast.
 */
public class UpdateChecker {
    public Intent intent;
    /**
     * Shared across instances; holds the last status written by the response handler, 0 until
     * then.
     */
    public static int latestStatus = 0;
    public int status = 0;

    public UpdateChecker(Context context) {
    }

    /**
     * Returns object[key].status only when it is exactly 1 or 2 and the gate below passes; any
     * other value, a missing key or a wrong type gives 0. Example: status 2 with version_code 5
     * gives 2; with version_code 4 it gives 0.
     */
    public static int parseStatus(UpdateChecker checker, JSONObject object, String key) {
        try {
            JSONObject appInfo = object.getJSONObject(key);
            int remoteStatus = appInfo.getInt("status");
            // status 1 or 2 only counts when the remote version code is above 4
            if (appInfo.getInt("version_code") > 4) {
                int result = 1;
                if (remoteStatus == 1) {
                    return result;
                }
                result = 2;
                if (remoteStatus == 2) {
                    return result;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Ignores its argument and always returns the application context of AppController.instance.
     */
    public static Context getAppContext(UpdateChecker checker) {
        return AppController.instance.getApplicationContext();
    }

    public class UpdateTask extends AsyncTask<Void, Void, Void> {
        public UpdateTask() {
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Posted to the main looper so the response handler is built on a looper thread; otherwise the
     * synchronous-mode check below throws. With no network nothing is sent and no broadcast
     * follows.
     */
    public void checkUpdate() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (NetworkUtils.isNetworkAvailable(AppController.instance)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    Context context = AppController.instance;
                    String url = "https://config.example/app/master/downloadinfo.json";
                    ResponseHandlerInterface handler = new UpdateResponseHandler(UpdateChecker.this);
                    // The client is created lazily and shared with other callers through
                    // HttpClientProvider.
                    if (HttpClientProvider.client == null) {
                        HttpClientProvider.client = new AsyncHttpClient();
                    }
                    if (context != null) {
                        AsyncHttpClient client = HttpClientProvider.client;
                        DefaultHttpClient httpClient = client.httpClient;
                        HttpContext httpContext = client.httpContext;
                        // Decodes, then re-encodes through the multi-argument URI constructor,
                        // which quotes characters illegal in each part. On any failure the error
                        // is logged and the unencoded url is used.
                        if (client.isUrlEncodingEnabled) {
                            try {
                                String decodedUrl = URLDecoder.decode(url, "UTF-8");
                                URL parsedUrl = new URL(decodedUrl);
                                String protocol = parsedUrl.getProtocol();
                                String userInfo = parsedUrl.getUserInfo();
                                String host = parsedUrl.getHost();
                                int port = parsedUrl.getPort();
                                String path = parsedUrl.getPath();
                                String query = parsedUrl.getQuery();
                                String ref = parsedUrl.getRef();
                                url = new URI(protocol, userInfo, host, port, path, query, ref).toASCIIString();
                            } catch (Exception e) {
                                ((LogHandler) AsyncHttpClient.log).logWithThrowable(6, "AsyncHttpClient", "getUrlWithQueryString encoding URL", e);
                            }
                        }
                        HttpGet request = new HttpGet(url);
                        if (handler.getUseSynchronousMode() && !handler.getUsePoolThread()) {
                            throw new IllegalArgumentException("Synchronous ResponseHandler used in AsyncHttpClient. You should create your response handler in a looper thread or use SyncHttpClient instead.");
                        }
                        request.getAllHeaders();
                        handler.setRequestURI(request.getURI());
                        // The request runs on the client's thread pool; the handle is tracked in
                        // requestMap under this context.
                        AsyncHttpRequest asyncRequest = new AsyncHttpRequest(httpClient, httpContext, request, handler);
                        client.threadPool.submit(asyncRequest);
                        RequestHandle requestHandle = new RequestHandle(asyncRequest);
                        List requestList;
                        // The map is locked so each context gets only one list; the list is itself
                        // synchronized, so the add below needs no map lock.
                        synchronized (client.requestMap) {
                            requestList = client.requestMap.get(context);
                            if (requestList == null) {
                                requestList = Collections.synchronizedList(new LinkedList<>());
                                client.requestMap.put(context, requestList);
                            }
                        }
                        requestList.add(requestHandle);
                        // drop handles whose request is gone, cancelled or finished
                        Iterator iterator = requestList.iterator();
                        while (iterator.hasNext()) {
                            RequestHandle handle = (RequestHandle) iterator.next();
                            // A handle is kept only while its request is still referenced, not
                            // cancelled and not finished; the handle just added is pruned as well
                            // if its request has already finished.
                            AsyncHttpRequest pending = handle.request.get();
                            boolean collectable = true;
                            if (pending != null && !pending.isCancelled()) {
                                AsyncHttpRequest current = handle.request.get();
                                if (current != null && !current.isCancelled() && !current.isFinished) {
                                    collectable = false;
                                }
                            }
                            if (collectable) {
                                // The reference is cleared before removal so the dropped handle no
                                // longer refers to the request.
                                handle.request.clear();
                            }
                            if (collectable) {
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends status 1 when z is true and 2 otherwise, with i as update_app; the intent is also kept
     * in this.intent.
     */
    public final void sendStatusBroadcast(boolean z, int i) {
        this.intent = new Intent();
        this.intent.setAction("com.frmart.photoframe.PROCESS_RESPONSE");
        this.intent.addCategory("android.intent.category.DEFAULT");
        this.intent.putExtra("status", z ? 1 : 2);
        this.intent.putExtra("update_app", i);
        Intent broadcast = this.intent;
        if (broadcast != null) {
            AppController.instance.getApplicationContext().sendBroadcast(broadcast);
        }
    }

}
