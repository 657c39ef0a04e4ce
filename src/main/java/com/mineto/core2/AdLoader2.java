/*
 * Fetches one ad for a placement. Subclasses supply the request, the listener and a completion
 * hook. load() runs three gates: network, app key and rate limit. Each failed gate reports its own
 * error. It then sends an ApiRequest and keeps the first ad's creative and config. A usable ad is
 * then either preloaded through AdLauncher, with this object as the page listener, or reported
 * loaded at once. isReady checks freshness against the load time, and release() clears cached
 * entries and state.
 */
package com.mineto.core2;

import android.content.Context;
import android.text.TextUtils;

import com.mineto.AdListener;
import com.mineto.MinetoAdError;
import com.mineto.interstitial.AdEventListenerRegistry;
import com.mineto.ads.model.AdConfig;
import com.mineto.ads.model.AdConfig2;
import com.mineto.ads.model.AdCreative;
import com.mineto.ads.model.AdExtra;
import com.mineto.ads.model.AdPayload;
import com.mineto.ads.model.AdResponse;
import com.mineto.api.request.AdSlotInfo;
import com.mineto.api.request.ApiRequest;
import com.mineto.webview.AdCache;
import com.mineto.webview.AdWebView;
import com.mineto.core.AdLauncher;
import com.mineto.util.AppUtils;
import com.mineto.util.DeviceInfo;

public abstract class AdLoader2 implements AdWebView.PageListener {

    private final Context context2;
    private String placementId;

    /**
     * Set only when a response yields a usable ad. isReady measures the config's cache time from
     * it.
     */
    private long lastLoadTime;

    private AdConfig2 adInfo;
    private AdCreative placement;
    private AdConfig material;
    private AdExtra extra;
    /**
     * Set by release() and never cleared, so a released loader never reports ready again.
     */
    private boolean released;

    public AdLoader2(Context context, String placementId) {
        this.context2 = context;
        this.placementId = placementId;
    }

    public abstract AdSlotInfo createRequest(String placementId);
    public abstract AdListener getListener();
    public abstract void onLoadComplete();

    /**
     * Needs a kept creative and config, no release, and AdLauncher's isWithinMinutes check of
     * material's cache time against lastLoadTime.
     */
    public boolean isReady() {
        return placement != null && material != null && !released && AdLauncher.getInstance(context2).isWithinMinutes(material.getCacheTime(), lastLoadTime);
    }

    public void load() {
        if (!DeviceInfo.isNetworkAvailable(context2)) {
            if (getListener() != null) {
                getListener().onError(new MinetoAdError(MinetoAdError.ERR_2006, MinetoAdError.CONNECTION_ERROR_MSG));
            }
            return;
        }
        if (!AdLimiter.getInstance().hasAppKey()) {
            if (getListener() != null) {
                getListener().onError(new MinetoAdError(MinetoAdError.ERR_2001, MinetoAdError.APP_KRY_MSG));
            }
            return;
        }

        // isAllowed records the attempt, so it runs after the other gates. Requests stopped for no
        // network or no app key don't count toward the limit.
        if (!AdLimiter.getInstance().isAllowed(context2)) {
            if (getListener() != null) {
                getListener().onError(new MinetoAdError(MinetoAdError.ERR_2003, MinetoAdError.FREQUENT_REQUEST_MSG));
            }
            return;
        }

        new ApiRequest<>(context2, AdCreative.class, AdConfig.class, new ApiRequest.ApiCallback() {
            @Override
            public void onFailure(int code, String msg) {
                if (getListener() != null) {
                    getListener().onError(new MinetoAdError(code, msg));
                }
            }

            @Override
            public void onSuccess(AdResponse response) {
                if (response != null) {
                    // Stored even when no usable ad follows, and kept until release().
                    adInfo = response.getPrivacy();
                    extra = response.getStatistics();

                    if (response.getAds() != null && response.getAds().size() > 0) {
                        // Only the first ad of the response is used.
                        AdPayload ad = (AdPayload) response.getAds().get(0);

                        // If the new ad lacks a creative or config of the expected type, the field
                        // keeps its earlier value.
                        if (ad != null && ad.getCreative() instanceof AdCreative) {
                            placement = (AdCreative) ad.getCreative();
                        }
                        if (ad != null && ad.getCtrl() instanceof AdConfig) {
                            material = (AdConfig) ad.getCtrl();
                        }

                        // An ad counts only with privacy info, config and creative all present and
                        // non-empty HTML. It is also skipped when the package named by the
                        // creative's appid is installed on the device. Any other outcome falls
                        // through to ERR_2002.
                        if (adInfo != null && material != null && placement != null && !TextUtils.isEmpty(placement.getHtml()) && !AppUtils.isPackageInstalled(context2, placement.getAppid())) {
                            lastLoadTime = System.currentTimeMillis();

                            // With preload, onAdLoaded waits for onPageCompleted, since this
                            // loader is passed as the page listener. Without preload it is
                            // reported at once.
                            if (material.isPreload()) {
                                AdLauncher.getInstance(context2).startDownload(placement.getAdid(), placement.getHtml(), AdLoader2.this);
                            } else {
                                if (getListener() != null) {
                                    getListener().onAdLoaded(placementId);
                                }
                            }

                            // Runs in both paths; with preload, it runs before the page has
                            // finished.
                            onLoadComplete();
                            return;
                        }
                    }
                }

                // Reached for a null response, an empty ad list, or an ad that fails the checks
                // above.
                if (getListener() != null) {
                    getListener().onError(new MinetoAdError(MinetoAdError.ERR_2002, MinetoAdError.NO_ADS_MSG));
                }
            }
        }, createRequest(placementId));
    }

    // AdWebView.PageListener
    @Override
    public void onPageCompleted() {
        // Invoked after the preload started in load() completes, reporting the placement as
        // loaded.
        if (getListener() != null) {
            getListener().onAdLoaded(placementId);
        }
    }

    public void release() {
        if (placement != null) {
            // Removes the creative's entries from AdCache and the event listener registry by ad id
            // before the fields are cleared.
            AdCache.getInstance().remove(placement.getAdid());
            AdEventListenerRegistry.getInstance().remove(placement.getAdid());
        }

        released = true;
        placement = null;
        material = null;
        adInfo = null;
        extra = null;
    }

    public String getPlacementId() {
        return placementId;
    }

    protected AdCreative getPlacement() {
        return placement;
    }

    protected AdConfig getMaterial() {
        return material;
    }

    protected AdConfig2 getAdInfo() {
        return adInfo;
    }

}
