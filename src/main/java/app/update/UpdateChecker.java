package app.update;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import ads.lib.core.network.HttpClientProvider;

import com.solvalor.newpiceditorrepo.AppController;

import beauty.shop.live.face.camera.snappy.photos.live.filters.R;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.ResponseHandlerInterface;

import common.utils.EditorUtils;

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
     * client's synchronous-mode check throws. With no network nothing is sent and no broadcast
     * follows. The config URL is the update_url setting (system property, else the string).
     */
    public void checkUpdate() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (EditorUtils.isNetworkConnected(AppController.instance)) {
                    Context context = AppController.instance;
                    String url = System.getProperty("update_url", context.getString(R.string.update_url));
                    ResponseHandlerInterface handler = new UpdateResponseHandler(UpdateChecker.this);
                    // The client is created lazily and shared with other callers through
                    // HttpClientProvider.
                    if (HttpClientProvider.client == null) {
                        HttpClientProvider.client = new AsyncHttpClient();
                    }
                    if (context != null) {
                        HttpClientProvider.client.get(context, url, handler);
                    }
                }
            }
        });
    }

    /**
     * Sends status 1 when success is true and 2 otherwise, with updateApp as update_app; the intent
     * is also kept in this.intent.
     */
    public final void sendStatusBroadcast(boolean success, int updateApp) {
        this.intent = new Intent();
        this.intent.setAction("com.frmart.photoframe.PROCESS_RESPONSE");
        this.intent.addCategory("android.intent.category.DEFAULT");
        this.intent.putExtra("status", success ? 1 : 2);
        this.intent.putExtra("update_app", updateApp);
        Intent broadcast = this.intent;
        if (broadcast != null) {
            AppController.instance.getApplicationContext().sendBroadcast(broadcast);
        }
    }

}
