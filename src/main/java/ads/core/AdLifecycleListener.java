/*
 * Callbacks an AdInstance sends to the app; by the time onAdDismissed arrives, the instance is
 * already loading again.
 */
package ads.core;

/**
 * What the app hears of its AdInstance.
 */
public interface AdLifecycleListener {

    void release();

    void onAdLoaded(AdInstance adInstance);

    /** No network filled the ad. */
    void onAdError(String msg);

    void onAdDisplayed(AdInstance adInstance);

    void onAdDismissed(AdInstance adInstance);
}
