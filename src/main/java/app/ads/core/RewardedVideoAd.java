/*
 * Lets the caller show a rewarded video once it has loaded.
 */
package app.ads.core;

public interface RewardedVideoAd {

    void showAd();
}
