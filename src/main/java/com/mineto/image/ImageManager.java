/*
 * Hands out image load tasks from one process-wide instance; each createTask call builds a new
 * ImageLoadTask for the url, bound to the application context.
 */
package com.mineto.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Makes the image loads of the SDK: creative images, icons, and tracking urls fired as images.
 */
public class ImageManager {
    private static volatile ImageManager instance;
    private final Context context;

    public interface LoadCallback {
        void onError();

        void onLoaded(Bitmap bitmap);
    }

    private ImageManager(Context context) {
        this.context = context;
    }

    public static ImageManager getInstance(Context context) {
        if (instance == null) {
            // Only the first caller constructs the instance under the lock; later calls see it
            // through the volatile field and skip locking.
            synchronized (ImageManager.class) {
                if (instance == null) {
                    instance = new ImageManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public ImageLoadTask createTask(String url) {
        return new ImageLoadTask(context, url);
    }
}
