package f.g.a.b.c;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Background task in the shape of AsyncTask: b() (execute) runs d() (pre-execute) on the caller,
 * a() (in background) on a worker thread, then c() (post-execute) with its result on the main
 * thread. a_4 holds the status, c the running task.
 */
public abstract class a {
    public enum d_2 { PENDING, RUNNING, FINISHED }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public volatile d_2 a_4 = d_2.PENDING;
    public FutureTask<Object> c;

    public abstract Object a(Object[] params);

    public void d() {
    }

    public void c(Object result) {
    }

    public final a b(Object... params) {
        if (a_4 != d_2.PENDING) throw new IllegalStateException("Cannot execute task: it has already run or is running.");
        a_4 = d_2.RUNNING;
        d();
        c = new FutureTask<Object>(() -> a(params)) {
            @Override
            protected void done() {
                Object result = null;
                try {
                    if (!isCancelled()) result = get();
                } catch (Exception ignored) {
                }
                final Object r = result;
                final boolean cancelled = isCancelled();
                MAIN.post(() -> {
                    a_4 = d_2.FINISHED;
                    if (!cancelled) c(r);
                });
            }
        };
        EXECUTOR.execute(c);
        return this;
    }
}
