/*
 * Receives an ad's lifecycle events from its adapter; the adapters shown call onAdRequested before
 * starting a load, then onAdLoaded or onAdError.
 */
package app.ads.core;

/**
 * What an adapter reports of its ad. BaseAd hears it.
 */
public interface AdListener2 {

    /** The ad loaded; the network's own ad object is passed on. */
    void onAdLoaded(Object ad);

    void onAdError(AdError2 error);

    void onAdClicked();

    void onAdClosed();

    void onAdImpression();

    void onAdLeftApplication();

    void onAdRequested(String placementId);
}
