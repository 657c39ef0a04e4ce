package app.ads.core;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /** Runs now when called on the main thread, else posts to it. */
    public static void execute(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            HANDLER.post(runnable);
        }
    }

    /** Always posts, so the runnable runs after the caller returns. */
    public static void post(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
