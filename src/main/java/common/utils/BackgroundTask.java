/*
 * status goes from PENDING to RUNNING in execute, and to FINISHED on the main thread once the work
 * ends, so each instance runs only once. All tasks share one worker thread, so they run one at a
 * time in submit order.
 */
package common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Background task in the shape of AsyncTask: execute runs onPreExecute on the caller,
 * doInBackground on a worker thread, then onPostExecute with its result on the main thread.
 */
public abstract class BackgroundTask {
    public enum Status { PENDING, RUNNING, FINISHED }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public volatile Status status = Status.PENDING;
    public FutureTask<Object> future;

    public abstract Object doInBackground(Object[] params);

    public void onPreExecute() {
    }

    public void onPostExecute(Object result) {
    }

    public final BackgroundTask execute(Object... params) {
        if (status != Status.PENDING) throw new IllegalStateException("Cannot execute task: it has already run or is running.");
        status = Status.RUNNING;
        onPreExecute();
        // The future is kept in a field so it can be cancelled. done runs on the worker thread
        // after completion, or on the cancelling thread when the task is cancelled.
        future = new FutureTask<Object>(() -> doInBackground(params)) {
            @Override
            protected void done() {
                Object result = null;
                try {
                    // get does not block here because the task has finished. An exception from
                    // doInBackground is swallowed, leaving result null for onPostExecute.
                    if (!isCancelled()) result = get();
                } catch (Exception ignored) {
                }
                final Object r = result;
                final boolean cancelled = isCancelled();
                MAIN.post(() -> {
                    // FINISHED is set even for a cancelled task; only onPostExecute is skipped.
                    status = Status.FINISHED;
                    if (!cancelled) onPostExecute(r);
                });
            }
        };
        EXECUTOR.execute(future);
        return this;
    }
}
