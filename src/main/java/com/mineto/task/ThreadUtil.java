/*
 * Static helpers that send Task2 work to a shared cached thread pool and plain Runnables to a
 * main-thread Handler, each with an optional delay, plus checks for the main thread.
 */
package com.mineto.task;

import android.os.Handler;
import android.os.Looper;

import com.mineto.util.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtil {
    private static final String TAG = "b";

    /**
     * Bound to the main Looper, so every posted Runnable runs on the UI thread, including the
     * delay timers for pool tasks.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The cached pool creates threads on demand and reuses idle ones, so tasks do not queue behind
     * each other.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(final Task2 task) {
        executeDelayed(task, 0);
    }

    // 延迟任务先经主线程Handler计时，再交给线程池执行
    public static void executeDelayed(final Task2 task, long delay) {
        try {
            // A zero or negative delay submits the task to the pool at once.
            if (delay <= 0) {
                executor.execute(task);
            } else {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        executor.execute(task);
                    }
                }, delay);
            }
        } catch (Throwable e) {
            // Failures to submit are logged and never reach the caller.
            Logger.logInfo(TAG, e);
        }
    }

    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        try {
            if (delay <= 0) {
                mainHandler.post(runnable);
            } else {
                mainHandler.postDelayed(runnable, delay);
            }
        } catch (Throwable e) {
            Logger.logInfo(TAG, e);
        }
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Throws IllegalStateException when called on the main thread, for methods that must run in
     * the background.
     */
    public static void checkNotMainThread() {
        if (isMainThread()) {
            throw new IllegalStateException(
                    "YOu must call it on a background thread.");
        }
    }

}
