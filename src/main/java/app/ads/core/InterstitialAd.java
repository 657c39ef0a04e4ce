/*
 * Lets the caller show an interstitial once it has loaded.
 */
package app.ads.core;

public interface InterstitialAd {

    void showAd();
}
