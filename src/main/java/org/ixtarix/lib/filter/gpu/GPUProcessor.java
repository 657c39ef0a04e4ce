/*
 * Runs GPURenderer.render off the caller's thread on one shared worker, so renders never overlap
 * and finish in the order they were submitted. The result bitmap is then posted to the main
 * looper.
 */
package org.ixtarix.lib.filter.gpu;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.ixtarix.lib.filter.callback.FilterCallback;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Filters bitmaps offscreen on one background thread, one at a time, and hands each result to
 * its callback on the main thread.
 */
public class GPUProcessor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public static void process(final Bitmap source, final FilterSource filter, final FilterCallback callback) {
        // The Handler is bound to the main looper rather than the caller's, so it can be built on
        // any thread and the callback always runs on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final Bitmap output = GPURenderer.render(source, filter);
            main.post(() -> callback.onBitmapReady(output));
        });
    }
}
