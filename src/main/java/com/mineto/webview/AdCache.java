/*
 * A process-wide map from ad id to AdWebView. The ConcurrentHashMap lets threads put, get and
 * remove without extra locking, and get returns null for an unknown id.
 */
package com.mineto.webview;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Web views preloaded for an ad, by ad id, until the ad shows them.
 */
public class AdCache {
    private static final AdCache instance = new AdCache();
    private final Map<String, AdWebView> views = new ConcurrentHashMap<>();

    public static AdCache getInstance() {
        return instance;
    }

    public AdWebView get(String adId) {
        return views.get(adId);
    }

    public void put(String adId, AdWebView view) {
        // A second put for the same id replaces the earlier view. Null ids or views throw, because
        // ConcurrentHashMap allows no nulls.
        views.put(adId, view);
    }

    public void remove(String adId) {
        views.remove(adId);
    }
}
