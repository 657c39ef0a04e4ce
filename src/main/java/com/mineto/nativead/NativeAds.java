/*
 * Requests up to adCount native ads for one placement in a single call and hands them out one at a
 * time. loadAds runs the same network, app-key and limiter checks as single-ad loading. It keeps
 * each payload whose creative is a NativeAdCreative for a package that is not installed, and
 * stores the response's privacy and statistics data. nextNativeAd wraps the next kept payload in a
 * new NativeAd, filled through setAdData with that shared data and load time. It remembers each ad
 * so that destroys can destroy every ad handed out.
 */
package com.mineto.nativead;

import android.content.Context;

import com.mineto.MinetoAdError;
import com.mineto.core2.AdLimiter;
import com.mineto.ads.model.AdConfig2;
import com.mineto.ads.model.AdExtra;
import com.mineto.ads.model.AdPayload;
import com.mineto.ads.model.AdResponse;
import com.mineto.api.request.AdSlotInfo;
import com.mineto.api.request.ApiRequest;
import com.mineto.util.AppUtils;
import com.mineto.util.DeviceInfo;
import com.mineto.nativead.bean.NativeAdConfig;
import com.mineto.nativead.bean.NativeAdCreative;

import java.util.ArrayList;
import java.util.List;

public class NativeAds {
    private final Context context;
    private final String placementId;
    /**
     * Used both as the slot count sent with the request and as a cap on how many ads nextNativeAd
     * returns.
     */
    private final int adCount;
    private NativeAdsListener listener;
    private List<AdPayload> ads;
    /**
     * Holds the response statistics, which are passed as the second argument of
     * NativeAd.setAdData.
     */
    private AdExtra adConfig;
    /**
     * Holds the response privacy data, which is passed as the first argument of
     * NativeAd.setAdData.
     */
    private AdConfig2 adExtra;
    private long loadTime;

    /**
     * Index of the next kept payload to hand out. It is reset to 0 whenever a response with ads
     * arrives.
     */
    private int adIndex;
    private List<NativeAd> nativeAds;

    public NativeAds(Context context, String placementId, int adsCount) {
        this.context = context;
        this.placementId = placementId;
        this.adCount = adsCount;
    }

    private boolean isValidAd(AdPayload payload) {
        // A payload is rejected when it is null, has no creative or has a creative of the wrong
        // type. Otherwise it is kept only if its package is not installed.
        if (payload == null || payload.getCreative() == null || !(payload.getCreative() instanceof NativeAdCreative)) {
            return false;
        }
        NativeAdCreative nativeAdCreative = (NativeAdCreative) payload.getCreative();
        return !AppUtils.isPackageInstalled(context, nativeAdCreative.getAppId());
    }

    public void destroys() {
        // Destroys every ad handed out so far. The list is not cleared, so a second call destroys
        // them again.
        if (nativeAds != null) {
            for (NativeAd ad : nativeAds) {
                ad.destroy();
            }
        }
    }

    public int getNativeAdsCount() {
        // Counts the kept payloads, not the requested count. The count does not drop as
        // nextNativeAd hands them out.
        if (ads != null) {
            return ads.size();
        }
        return 0;
    }

    public boolean isLoaded() {
        // True while payloads remain past adIndex. For example, with 3 kept and adIndex 3 it
        // returns false.
        return ads != null && ads.size() > adIndex;
    }

    public void loadAds() {
        if (!DeviceInfo.isNetworkAvailable(context)) {//网络不可用
            if (listener != null) {
                MinetoAdError error = new MinetoAdError(2006, "Connection Error");
                listener.onError(error);
            }
            return;
        }

        if (!AdLimiter.getInstance().hasAppKey()) {//没有AppKey
            if (listener != null) {
                MinetoAdError error = new MinetoAdError(2001, "App key is null");
                listener.onError(error);
            }
            return;
        }

        if (AdLimiter.getInstance().isAllowed(context)) {
            new ApiRequest<>(context, NativeAdCreative.class,
                    NativeAdConfig.class, new ApiRequest.ApiCallback() {
                @Override
                public void onFailure(int code, String message) {
                    if (listener != null) {
                        MinetoAdError error = new MinetoAdError(code, message);
                        listener.onError(error);
                    }
                }

                @Override
                public void onSuccess(AdResponse response) {
                    if (response != null) {
                        adExtra = response.getPrivacy();
                        adConfig = response.getStatistics();
                        if (response.getAds() != null && response.getAds().size() > 0) {
                            // A new list replaces the previous one. Ads already handed out keep
                            // the creative they were given.
                            ads = new ArrayList<>();
                            adIndex = 0;
                            for (AdPayload payload : response.getAds()) {
                                if (isValidAd(payload)) {
                                    ads.add(payload);
                                }
                            }
                            // If every payload was filtered out, the list stays empty and the code
                            // falls through to the 2002 "No Ads" error.
                            if (ads.size() > 0) {
                                loadTime = System.currentTimeMillis();
                                if (listener != null) {
                                    listener.onAdsLoaded();
                                }
                                return;
                            }
                        }
                    }
                    if (listener != null) {
                        MinetoAdError error = new MinetoAdError(2002, "No Ads");
                        listener.onError(error);
                    }
                }
            }, new AdSlotInfo(placementId, adCount));
        } else {//请求太频繁了
            if (listener != null) {
                MinetoAdError error = new MinetoAdError(2003, "Request frequently");
                listener.onError(error);
            }
        }
    }

    public NativeAd nextNativeAd() {
        if (!isLoaded()) {//数据未加载
            return null;
        }

        // For example, with adCount 2 and 3 valid payloads returned, the third call gets null.
        if (adIndex >= ads.size() || adIndex >= adCount) {
            return null;
        }
        NativeAd nativeAd = new NativeAd(context, placementId);
        // Every ad from one response gets the same privacy data, statistics and load time.
        nativeAd.setAdData(adExtra, adConfig, ads.get(adIndex), loadTime);
        // Advancing the index makes each payload go to exactly one NativeAd.
        adIndex++;
        if (nativeAds == null) {
            nativeAds = new ArrayList<>();
        }
        nativeAds.add(nativeAd);
        return nativeAd;
    }

    public void setNativeAdsListener(NativeAdsListener listener) {
        this.listener = listener;
    }
}
