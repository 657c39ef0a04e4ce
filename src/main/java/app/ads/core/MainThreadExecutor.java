/*
 * Runs tasks on the main looper through one shared Handler; execute skips the queue when already
 * on the main thread, while post and postDelayed always queue.
 */
package app.ads.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class MainThreadExecutor {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Runs at once when called on the main thread, else posts.
     */
    public static void execute(Runnable runnable) {
        // Comparing loopers tells whether the caller is on the main thread; in that case the task
        // finishes before execute returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        HANDLER.postDelayed(runnable, delayMillis);
    }
}
