/*
 * Keeps one process-wide instance bound to the application context; preload hands each url in a
 * list to AdLauncher's trackEvent in list order.
 */
package com.mineto.core;

import android.content.Context;

import java.util.List;

/**
 * Fetches a list of urls ahead of use: creative images into the image cache, and the stat urls
 * that report impressions and clicks.
 */
public class PreloadManager {
    private static volatile PreloadManager instance;
    private final Context context;

    private PreloadManager(Context context) {
        this.context = context;
    }

    public static PreloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    // Stores the application context, because the singleton lives as long as the
                    // process and would otherwise keep the first caller's activity alive.
                    instance = new PreloadManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void preload(List<String> urls) {
        // A null list is ignored, and an empty list does nothing.
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            AdLauncher.getInstance(context).trackEvent(url);
        }
    }
}
