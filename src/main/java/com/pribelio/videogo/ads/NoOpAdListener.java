/*
 * Implements each AdLifecycleListener callback with an empty body, for callers that must pass a
 * listener but need no reaction to loading, errors, display or dismissal.
 */
package com.pribelio.videogo.ads;

import ads.core.AdInstance;
import ads.core.AdLifecycleListener;

/**
 * Ad listener that ignores every callback.
 */
public class NoOpAdListener implements AdLifecycleListener {
    @Override
    public void release() {
    }

    @Override
    public void onAdLoaded(AdInstance adInstance) {
    }

    @Override
    public void onAdError(String msg) {
    }

    @Override
    public void onAdDisplayed(AdInstance adInstance) {
    }

    @Override
    public void onAdDismissed(AdInstance adInstance) {
    }
}
