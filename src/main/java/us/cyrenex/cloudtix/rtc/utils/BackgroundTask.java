/*
 * Runs work() on a shared cached thread pool as soon as the constructor runs, then posts done()
 * through a Handler on the main looper. A RuntimeException from work() is caught and recorded as a
 * failure, so done() still runs. failure stays null until a fail call, after which failed() is
 * true whatever the message.
 */
package us.cyrenex.cloudtix.rtc.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A task that starts when it is constructed: work() runs off the main thread, then done() runs on
 * the main thread. work() reports a failure with fail(...), and done() asks failed().
 */
public abstract class BackgroundTask {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * volatile because it is written on a pool thread and read by done() on the main thread.
     */
    private volatile String failure;

    public BackgroundTask() {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    work();
                } catch (RuntimeException e) {
                    fail(e, e.getMessage());
                }
                main.post(new Runnable() {
                    public void run() {
                        done();
                    }
                });
            }
        });
    }

    public abstract void work();

    public abstract void done();

    public void fail(String message) {
        // A null message is stored as "" so that failure becomes non-null and failed() reports
        // true; the log still gets the original message.
        failure = message == null ? "" : message;
        LogIt.w(this, "Task failed:", message);
    }

    public void fail(Throwable t, String message) {
        failure = message == null ? "" : message;
        LogIt.e(this, t, "Task failed:", message);
    }

    public boolean failed() {
        return failure != null;
    }
}
