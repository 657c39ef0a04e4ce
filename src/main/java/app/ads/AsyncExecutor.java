/*
 * Runs background work on one shared, lazily built thread pool and posts callbacks to the main
 * thread. init sizes the pool once. execute and executeOn then hand runnables to
 * DefaultPoolHolder, whose LazyExecutor base builds the NamedThreadPool on first use. postToMain
 * works even before init has run.
 */
package app.ads;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class AsyncExecutor {

    private static DefaultPoolHolder holder;
    private static Handler mainHandler;
    private static HandlerThread sThread;
    private static Handler workerHandler;
    private static boolean init = false;
    private static int corePoolSize = 1;

    public static void init() {

        if (init) {
            return;
        }

        // Core size is the processor count minus one, clamped to 1..6, so it never exceeds the
        // maximum of 6 passed to NamedThreadPool.create; 8 processors give 7, clamped to 6, and 1
        // processor gives 0, raised to 1.
        corePoolSize = Runtime.getRuntime().availableProcessors() - 1;

        if (corePoolSize < 1) {
            corePoolSize = 1;
        }

        if (corePoolSize > 6) {
            corePoolSize = 6;
        }

        holder = new DefaultPoolHolder();

        sThread = new HandlerThread("gamehall-single-async-thread");

        sThread.start();

        workerHandler = new Handler(sThread.getLooper());

        mainHandler = new Handler(Looper.getMainLooper());

        init = true;
    }

    public static void execute(Runnable runnable) {
        init();
        holder.execute(runnable);
    }

    /**
     * With async false the runnable runs inline on the calling thread and a null runnable is
     * skipped; with async true it goes to the pool.
     */
    public static void executeOn(boolean async, Runnable runnable) {
        if (async) {
            init();
            holder.execute(runnable);
        } else {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public static void postToMain(Runnable runnable) {
        if (mainHandler == null) {
            // Builds the main-thread handler here when init has not run yet.
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    private static class DefaultPoolHolder extends LazyExecutor {

        @Override
        protected NamedThreadPool createPool() {
            NamedThreadPool pool = NamedThreadPool.create("gamehall_thread_pool", corePoolSize,
                    6, 60, TimeUnit.SECONDS, false, createHandler());
            // Idle threads, core ones included, exit after the 60 second keep-alive; the
            // non-priority queue holds at most 16 waiting tasks.
            pool.allowCoreTimeout(true);
            return pool;
        }
    }
}
