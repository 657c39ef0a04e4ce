/*
 * Base of one network's ad. loadAd records the placement and resets the loaded flag, and the
 * subclass drives its adapter. The adapter's AdListener2 events land in the overrides below. Each
 * override updates the loaded flag, logs the stage through AdLogger and forwards it to the
 * AdCallback when one is set. isValid reads only the loaded flag, which a close, an error or
 * destroy clears. The callback has to be set before loadAd, because events that arrive without one
 * are logged but not forwarded.
 */
package app.ads;

import android.content.Context;

import app.ads.core.AdError2;
import app.ads.core.AdListener2;

/**
 * One ad of one network as a mediation caller holds it. The subclass drives its network's adapter;
 * what the adapter reports comes back here and goes on to the AdCallback.
 */
public abstract class BaseAd implements AdListener2 {

    private String placementId;
    private String requestUrl;
    private PlacementConfig adConfig;
    private AdCallback callback;
    private boolean loaded;

    /**
     * A subclass that overrides this has to call it, so that the placement id and the loaded flag
     * stay current for logging and isValid.
     */
    public void loadAd(Context context, String placementId) {
        this.placementId = placementId;
        loaded = false;
        AdLogger.logThirdAd("load", this, "");
    }

    public void destroy() {
        loaded = false;
        // Once the callback is dropped, later adapter events are still logged but reach no caller.
        callback = null;
    }

    /** True from a load until the ad is closed, fails or is destroyed. */
    public boolean isValid() {
        return loaded;
    }

    public abstract String getSdkName();

    /** The network's receiver is absent, so this ad can never load. */
    protected void onAdapterMissing() {
        // Goes through onAdError, so the loaded flag is cleared and the caller's onAdFailed fires
        // just as it does for a network failure, letting a waterfall move on.
        onAdError(new AdError2(-1, "no adapter for " + getSdkName()));
    }

    public PlacementConfig getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(PlacementConfig adConfig) {
        this.adConfig = adConfig;
    }

    public void setAdCallback(AdCallback callback) {
        this.callback = callback;
    }

    /** No ad has a scene of its own, so AdLogger prints its config's scenes. */
    public int getScene() {
        return 0;
    }

    public String getPlacementId() {
        return placementId;
    }

    /** What the adapter last reported as requested. */
    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    public void onAdRequested(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public void onAdLoaded(Object ad) {
        // Set before the callback, so isValid is already true inside onAdLoaded.
        loaded = true;
        AdLogger.logThirdAd("loaded", this, "");
        if (callback != null) {
            callback.onAdLoaded(this);
        }
    }

    @Override
    public void onAdError(AdError2 error) {
        // Cleared before onAdFailed, so a caller moving to the next ad sees this one as invalid.
        loaded = false;
        AdLogger.logThirdAd("error", this, error.getMessage());
        if (callback != null) {
            callback.onAdFailed(this);
        }
    }

    @Override
    public void onAdImpression() {
        AdLogger.logThirdAd("show", this, "");
        if (callback != null) {
            callback.onAdShown(this);
        }
    }

    @Override
    public void onAdClicked() {
        // Clicks and leaving the app are only logged; AdCallback gets no event for them.
        AdLogger.logThirdAd("click", this, "");
    }

    @Override
    public void onAdLeftApplication() {
        AdLogger.logThirdAd("left", this, "");
    }

    @Override
    public void onAdClosed() {
        // Cleared before onAdClosed, so isValid is false inside the callback when AdInstance
        // starts its reload there.
        loaded = false;
        AdLogger.logThirdAd("close", this, "");
        if (callback != null) {
            callback.onAdClosed(this);
        }
    }
}
