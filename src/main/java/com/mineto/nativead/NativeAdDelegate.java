/*
 * Holds the state of one native ad and drives it from request through impression to click. loadAd
 * checks the network, the app key and the request limiter, then requests one ad slot. On success
 * it keeps the first payload's creative and control config plus the response-level privacy and
 * statistics data, preloads the cover and tells the listener. NativeAds fills the same fields
 * through setAdData instead. registerView makes the given views clickable and hands one view to a
 * ClickTracker, whose visibility callback reports at most one impression per load. destroy clears
 * all state, so isAdValid and onClick stop acting.
 */
package com.mineto.nativead;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.mineto.MinetoAdError;
import com.mineto.core2.AdLimiter;
import com.mineto.core.ads.ClickTracker;
import com.mineto.core.ads.NativeAdData;
import com.mineto.ads.model.AdConfig2;
import com.mineto.ads.model.AdExtra;
import com.mineto.ads.model.AdPayload;
import com.mineto.ads.model.AdResponse;
import com.mineto.api.request.AdSlotInfo;
import com.mineto.api.request.ApiRequest;
import com.mineto.image.ImageManager;
import com.mineto.core.AdLauncher;
import com.mineto.core.PreloadManager;
import com.mineto.url.UrlHelper;
import com.mineto.util.AppUtils;
import com.mineto.util.DeviceInfo;
import com.mineto.nativead.bean.Image;
import com.mineto.nativead.bean.NativeAdConfig;
import com.mineto.nativead.bean.NativeAdCreative;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class NativeAdDelegate implements View.OnClickListener, NativeAdData, ClickTracker.Callback<NativeAdCreative> {
    private Context context;
    private String placementId;
    /**
     * The creative that every ad getter reads from. The getters return null or 0 while it is
     * absent.
     */
    private NativeAdCreative adData;
    /**
     * The control config. Its route decides how onClick opens the click URL.
     */
    private NativeAdConfig adExtra;
    /**
     * Ad ids already seen by trackImpression, so repeated visibility callbacks for the same
     * creative do nothing. Cleared by destroy.
     */
    private List<String> impressedIds = new ArrayList<>();
    /**
     * The response privacy data. It supplies the ad-choice icon size, link and report URL.
     */
    private AdConfig2 adInfo;
    private AdExtra adConfig;

    private NativeAdListener listener;
    private NativeAd nativeAd;
    /**
     * Set only by destroy and never cleared, so isAdValid stays false from then on.
     */
    private boolean destroyed;

    private long loadTime;

    NativeAdDelegate(Context context, String placementId, NativeAd nativeAd) {
        this.context = context;
        this.placementId = placementId;
        this.nativeAd = nativeAd;
        impressionReported = false;
    }

    public void loadAd() {
        // The checks run in order: network, then app key, then limiter. Each failure reports one
        // error (2006, 2001 or 2003) and sends no request.
        if (!DeviceInfo.isNetworkAvailable(context)) {//网络不可用
            if (listener != null) {
                MinetoAdError error = new MinetoAdError(2006, "Connection Error");
                listener.onError(nativeAd, error);
            }
            return;
        }

        if (!AdLimiter.getInstance().hasAppKey()) {//没有AppKey
            if (listener != null) {
                MinetoAdError error = new MinetoAdError(2001, "App key is null");
                listener.onError(nativeAd, error);
            }
            return;
        }

        if (AdLimiter.getInstance().isAllowed(context)) {
            // Asks for exactly one ad, with the creative parsed as NativeAdCreative and the
            // control data parsed as NativeAdConfig.
            new ApiRequest<>(context, NativeAdCreative.class,
                    NativeAdConfig.class, new ApiRequest.ApiCallback() {
                @Override
                public void onFailure(int code, String message) {
                    if (listener != null) {
                        MinetoAdError error = new MinetoAdError(code, message);
                        listener.onError(nativeAd, error);
                    }
                }

                @Override
                public void onSuccess(AdResponse response) {
                    if (response != null) {
                        // Privacy and statistics are stored before the ad list is checked, so they
                        // are replaced even when this response yields no usable ad.
                        adInfo = response.getPrivacy();
                        adConfig = response.getStatistics();
                        if (response.getAds() != null && response.getAds().size() > 0) {
                            // Only the first payload is used, and any further ads are ignored.
                            AdPayload payload = (AdPayload) response.getAds().get(0);
                            // A field is left unchanged when the payload's type does not match, so
                            // a value from an earlier load can remain in it.
                            if (payload != null && payload.getCreative() instanceof NativeAdCreative) {
                                adData = (NativeAdCreative) payload.getCreative();
                            }
                            if (payload != null && payload.getCtrl() instanceof NativeAdConfig) {
                                adExtra = (NativeAdConfig) payload.getCtrl();
                            }

                            // The ad is accepted only when privacy data, config and creative are
                            // all present and the advertised package is not installed. An
                            // installed app falls through to the 2002 "No Ads" error.
                            if (adInfo != null && adExtra != null && adData != null && !AppUtils.isPackageInstalled(context, adData.getAppId())) {
                                loadTime = System.currentTimeMillis();
                                AdLauncher.getInstance(context).preloadImages(Collections.singletonList(adData.getCreative()));
                                if (listener != null) {
                                    listener.onAdLoaded(nativeAd);
                                    // The impression flag is reset only when a listener exists.
                                    impressionReported = false;
                                }
                                return;
                            }
                        }
                    }
                    // Reached for a null response, an empty ad list or a rejected payload.
                    if (listener != null) {
                        MinetoAdError error = new MinetoAdError(2002, "No Ads");
                        listener.onError(nativeAd, error);
                    }
                }
            }, new AdSlotInfo(placementId, 1));
        } else {//请求太频繁了
            if (listener != null) {
                MinetoAdError error = new MinetoAdError(2003, "Request frequently");
                listener.onError(nativeAd, error);
            }
        }
    }

    public void registerView(View view, MediaView mediaView, List<View> clickableViewIds) {
        // Reports the error only when both views are null and a listener is set. With no listener,
        // the method goes on.
        if (view == null && mediaView == null && listener != null) {
            listener.onError(nativeAd, new MinetoAdError(2007, "parentView and mediaView are null"));
            return;
        }

        // A null or empty clickable list is an error only when a listener is set.
        if (listener != null && (clickableViewIds == null || clickableViewIds.size() == 0)) {
            listener.onError(nativeAd, new MinetoAdError(2007, "clickableViews is null"));
            return;
        }

        if (clickableViewIds != null) {
            for (View v : clickableViewIds) {
                // Null entries in the list are skipped.
                if (v != null) {
                    v.setOnClickListener(this);
                }
            }
        }
        // A new tracker is built when none exists or the old one was released. The old one is
        // released after an impression is tracked or on destroy.
        if (clickHandler == null || clickHandler.isReleased()) {
            clickHandler = new ClickTracker<>(context);
        }
        clickHandler.start();
        clickHandler.setCallback(this);

        // Without a MediaView the root view is tracked. With one, the MediaView is made clickable,
        // shows the cover and is tracked in place of the root view.
        if (mediaView == null) {//没有MediaView时，注册父视图
            clickHandler.register(view, adData);
        } else {//有MediaView时，展示封面并注册MediaView
            mediaView.setOnClickListener(this);
            mediaView.setNativeCreative(adData);
            clickHandler.register(mediaView, adData);
        }
    }

    public void loadImage(ImageView imageView, String imageUrl) {
        ImageManager.getInstance(context).createTask(UrlHelper.prepareUrl(imageUrl)).load(imageView);
    }

    /**
     * Used by NativeAds to fill a delegate without a request. It applies the same type checks as
     * loadAd but fires no callback and leaves the impression flag as it is.
     */
    public void setAdData(AdConfig2 adInfo, AdExtra adConfig, AdPayload adData, long loadTime) {
        this.adInfo = adInfo;
        this.adConfig = adConfig;
        if (adData != null && adData.getCreative() instanceof NativeAdCreative) {
            this.adData = (NativeAdCreative) adData.getCreative();
        }
        if (adData != null && adData.getCtrl() instanceof NativeAdConfig) {
            this.adExtra = (NativeAdConfig) adData.getCtrl();
        }
        this.loadTime = loadTime;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDataCallback(ClickTracker.Result<Object> result) {
    }

    /**
     * Created in registerView. It becomes null again after an impression releases it or after
     * destroy.
     */
    private ClickTracker clickHandler;

    @Override
    public void onViewsVisible(Map<View, NativeAdCreative> visibleCreatives, Map<View, NativeAdCreative> gonedCreatives) {
        // Visibility is ignored before data arrives and after destroy.
        if (!isAdValid()) return;
        if (visibleCreatives != null && visibleCreatives.size() > 0) {
            for (View v : visibleCreatives.keySet()) {
                trackImpression(v, visibleCreatives.get(v));
            }
        }
    }

    /**
     * Nulling the field after release makes the next registerView build a fresh tracker.
     */
    private void releaseClickHandler(View view) {
        if (clickHandler != null) {
            clickHandler.unregister(view);
            clickHandler.release();
            clickHandler = null;
        }
    }

    private void trackImpression(View v, NativeAdCreative creative) {
        if (creative == null) return;
        // The id is recorded before the identity check, so a view whose identifier does not match
        // still marks the id as seen.
        if (impressedIds.contains(creative.getAdId())) return;
        impressedIds.add(creative.getAdId());
        // Goes on only when the tracker identifies the view with this delegate's identity hash.
        if (clickHandler.identify(v) != System.identityHashCode(this)) {
            return;
        }

        // Fires once per load. The impression tracker URLs are passed to preloadImages before
        // adImpression is called.
        if (listener != null && !impressionReported) {
            impressionReported = true;
            AdLauncher.getInstance(context).preloadImages(creative.getImpTrackerUrls());
            listener.adImpression(nativeAd);
        }

        // Tracking for the view stops after its first impression, even when no listener is set.
        releaseClickHandler(v);
    }

    private boolean impressionReported;

    public boolean isAdValid() {
        // Unlike the acceptance check in loadAd, this does not require privacy data.
        return adData != null && adExtra != null && !destroyed;
    }

    @Override
    public int getIconWidth() {
        // Icon sizes come from the privacy data and are 0 when it is absent.
        if (adInfo != null) return adInfo.getWidth();
        return 0;
    }

    @Override
    public int getIconHeight() {
        if (adInfo != null) return adInfo.getHeight();
        return 0;
    }

    @Override
    public String getAdChoicesLink() {
        // Returns an empty string rather than null when there is no privacy data.
        if (adInfo != null) return adInfo.getClickUrl();
        return "";
    }

    @Override
    public void reportAdChoiceClick() {
        if (adInfo != null) {
            AdLauncher.getInstance(context).trackEvent(adInfo.getReportUrl());
        }
    }

    public String getPlacementId() {
        return placementId;
    }

    public Image getMediaViewImage() {
        // The size comes from the creative. The ad-choice icon below takes its size from the
        // privacy data instead.
        if (adData == null) return null;
        else return new Image(adData.getWidth(), adData.getHeight());
    }

    public String getAdId() {
        return adData != null ? adData.getAdId() : null;
    }

    public Image getAdChoiceIcon() {
        if (adInfo == null) return null;
        else return new Image(adInfo.getWidth(), adInfo.getHeight());
    }

    /**
     * Returns the icon url of this ad object.
     *
     * @return String URL to an icon image for the ad.
     */
    public String getAdIconURL() {
        return adData != null ? adData.getIconUrl() : null;
    }

    /**
     * Returns the title of this ad object.
     *
     * @return String a title for the ad.
     */
    public String getAdTitle() {
        return adData != null ? adData.getTitle() : null;
    }

    /**
     * Returns the description of this ad object.
     **/
    public String getAdDescription() {
        return adData != null ? adData.getDesc() : null;
    }

    /**
     * Returns the title of the call to action button.
     *
     * @return String Call to action e.g "INSTALL"
     */
    public String getCTAText() {
        return adData != null ? adData.getCta() : null;
    }

    public float getStoreRating() {
        // Returns 0.0 when there is no creative.
        return adData != null ? adData.getStoreRate() : 0.0F;
    }

    public String getAppSize() {
        return adData != null ? adData.getAppSize() : null;
    }

    public String getAppPackageName() {
        return adData != null ? adData.getAppId() : null;
    }

    public String getRecommend() {
        return adData != null ? adData.getRecommend() : null;
    }

    public String getStoreInstallations() {
        return adData != null ? adData.getInstallations() : null;
    }

    /**
     * Opens the click URL by the route from the control config and the package name (store or
     * browser), then fires the click trackers. Does nothing after destroy.
     */
    @Override
    public void onClick(View v) {
        // Clicks before a load or after destroy find a null creative or config and are ignored.
        if (adData != null && adExtra != null) {
            AdLauncher.getInstance(context).
                    handleClick(adData.getClickUrl(), adExtra.getRoute(), adData.getAppId());
            // The click URL is opened first, then the click tracker URLs are preloaded, then the
            // listener hears about the click.
            PreloadManager.getInstance(context).preload(adData.getClickTrackerUrls());
            if (listener != null) listener.adClicked(nativeAd);
        }
    }

    public void destroy() {
        destroyed = true;
        // The listener is cleared together with all ad data, so no callback fires after destroy.
        listener = null;
        adData = null;
        adExtra = null;
        adInfo = null;
        adConfig = null;
        if (clickHandler != null) clickHandler.release();
        clickHandler = null;
        impressionReported = false;
        // The seen ids are cleared, but the destroyed flag still blocks any further impressions.
        if (impressedIds != null) impressedIds.clear();
    }

    public NativeAdData asAdData() {
        // Returns this delegate itself, which NativeAd.getAdData exposes as the ad data view.
        return this;
    }
}
