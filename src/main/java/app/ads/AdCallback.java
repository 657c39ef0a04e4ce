/*
 * Interface for ad lifecycle events (load, fill with a cached AdResult list, show, list load,
 * close, failure) plus a log hook taking app, page and scene numbers.
 */
package app.ads;

import java.util.List;

public interface AdCallback {
    void onAdLoaded(BaseAd ad);

    void onAdFilled(BaseAd ad, List<AdResult> cache);

    void onAdLog(String app, String page, int... scene);

    void onAdShown(BaseAd ad);

    void onAdListLoaded(List<AdResult> cache);

    void onAdClosed(BaseAd ad);

    void onAdFailed(BaseAd ad);
}
