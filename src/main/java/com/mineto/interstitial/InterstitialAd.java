/*
 * A public facade for an interstitial: it creates an InterstitialAdController for the placement
 * and forwards loading, the listener, readiness, showing and release to it, doing nothing when no
 * controller exists.
 */
package com.mineto.interstitial;

import android.content.Context;

public class InterstitialAd {
    private InterstitialAdController adController;

    public InterstitialAd(Context context, String placementId) {
        this.adController = new InterstitialAdController(context, placementId);
    }

    public void destroy() {
        if (adController != null) {
            adController.release();
        }
    }

    public String getPlacementId() {
        if (null != adController) {
            return adController.getPlacementId();
        }
        return null;
    }

    public boolean isLoaded() {
        // Becomes false once the current load has been shown, because the controller's isReady
        // excludes a load that has had an impression.
        return adController != null && adController.isReady();
    }

    public void loadAd() {
        if (null != adController) {
            adController.load();
        }
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        if (null != adController) {
            adController.setAdListener(listener);
        }
    }

    public void showAd() {
        if (null != adController) {
            adController.show();
        }
    }
}
