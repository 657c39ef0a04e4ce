/*
 * Receives the SDK ad's load result, error, impression and click.
 */
package com.mineto;

public interface AdListener {
    void onError(MinetoAdError error);

    void onAdLoaded(String placementId);

    void adImpression();

    void adClicked();
}
