/*
 * Keeps one shared ConcurrentHashMap from ad id to listener, so callers on any thread see the same
 * entries; registering an id again replaces its listener.
 */
package com.mineto.interstitial;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands an interstitial's listener to its activity by ad id.
 */
public class AdEventListenerRegistry {
    private static final AdEventListenerRegistry instance = new AdEventListenerRegistry();
    private final Map<String, AdEventListener> listeners = new ConcurrentHashMap<>();

    public static AdEventListenerRegistry getInstance() {
        return instance;
    }

    public void register(String adId, AdEventListener listener) {
        // ConcurrentHashMap rejects null, so neither the id nor the listener may be null here, and
        // get and remove also need a non-null id.
        listeners.put(adId, listener);
    }

    public AdEventListener get(String adId) {
        return listeners.get(adId);
    }

    public void remove(String adId) {
        listeners.remove(adId);
    }
}
