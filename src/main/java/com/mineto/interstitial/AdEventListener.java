/*
 * The three events an interstitial screen reports: impression, click with its url, and close.
 */
package com.mineto.interstitial;

/**
 * What InterstitialAdActivity reports back to the controller that launched it.
 */
public interface AdEventListener {
    void onImpression();

    void onClick(String clickUrl);

    void onClose();
}
