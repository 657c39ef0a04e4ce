/*
 * Keeps the Context and LoadListener that every load request shares, while subclasses say what to
 * load. The context is fixed at construction. The listener can be swapped through setListener, and
 * getListener returns the current one.
 */
package com.videogo.videoeditor.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.videogo.videoeditor.resouce.LVInputRes;

/**
 * A bitmap load request handed to BitmapCache: the context it loads with and the listener that
 * receives the result on the thread that queued it.
 */
public abstract class BaseImageTask {

    public interface LoadListener {
        /**
         * res is null for a plain path request; path is the data path of res or the requested
         * path.
         */
        void onLoaded(Bitmap bitmap, LVInputRes res, String path);
    }

    private final Context context;
    /**
     * Not final, unlike context, so it can be replaced or set to null after construction.
     */
    private LoadListener listener;

    protected BaseImageTask(Context context, LoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public LoadListener getListener() {
        return listener;
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }
}
