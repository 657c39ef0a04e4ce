/*
 * Drives a 320 by 50 banner: AdLoader2 supplies the loaded placement and material, and after
 * onLoadComplete a ClickTracker watches the BannerView and reports visibility through
 * onViewsVisible. The first visibility report of a load passes each visible view to
 * trackImpression. For an ad id not yet seen and a view owned by this controller, trackImpression
 * inserts the ad's web view and optional ad-choice overlay, reports the impression and drops the
 * tracker. Clicks in the web view reach onUrlOverride, which sends click stats and hands the URL
 * to AdLauncher.
 */
package com.mineto.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mineto.AdListener;
import com.mineto.core.AdLauncher;
import com.mineto.core.PreloadManager;
import com.mineto.internal.core2.AdChoiceCallback;
import com.mineto.internal.core2.AdChoiceOverlay;
import com.mineto.core2.AdLoader2;
import com.mineto.core.ads.ClickTracker;
import com.mineto.ads.model.AdCreative;
import com.mineto.api.request.AdSlotInfo;
import com.mineto.webview.AdCache;
import com.mineto.webview.AdWebView;
import com.mineto.webview.WebViewHost;
import com.mineto.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BannerAdController extends AdLoader2 implements AdChoiceCallback, ClickTracker.Callback<AdCreative> {

    private Context context;
    private BannerView bannerView;
    private BannerAdListener listener;
    /**
     * Created and registered on the banner view in onLoadComplete, then unregistered and released
     * in trackImpression after the first impression, so each load works with a fresh tracker.
     */
    private ClickTracker impressionTracker;

    /**
     * Ad ids already passed to trackImpression; this class only adds to it and never clears it, so
     * an id is handled at most once for the life of the controller, reloads included.
     */
    private List<String> seenIds = new ArrayList<>();
    /**
     * Set on the first visible callback so onViewsVisible ignores later ones. Cleared again
     * by onLoadComplete.
     */
    private boolean trackingActive;

    public BannerAdController(Context context, BannerView bannerView, String placementId) {
        super(context, placementId);
        this.context = context;
        this.bannerView = bannerView;
        this.trackingActive = false;
    }


    private void trackImpression(View view, AdCreative creative) {
        if (creative == null) {
            return;
        }

        if (seenIds.contains(creative.getAdid())) {
            return;
        }

        // The id is recorded before the ownership check below, so a creative whose first visible
        // view fails that check is still marked as seen.
        seenIds.add(creative.getAdid());

        // only react to views tracked on behalf of this controller
        if (impressionTracker.identify(view) != System.identityHashCode(this)) {
            return;
        }

        // The web view is added before the overlay, and FrameLayout draws later children on top,
        // so the ad-choice overlay stays above the ad.
        showWebView();

        addAdChoiceView();

        AdLauncher.getInstance(context).preloadImages(getPlacement().getImpStatUrls());
        if (null != getListener()) {
            getListener().adImpression();
        }
        // Unregistering and releasing ends tracking for this load; the next onLoadComplete builds
        // a new tracker.
        if (null != impressionTracker) {
            impressionTracker.unregister(view);
            impressionTracker.release();
        }
    }

    private void addAdChoiceView() {
        // The overlay is added only when the material's isShowPrivicy flag is set.
        if (getMaterial().isShowPrivicy()) {
            final AdChoiceOverlay adChoiceView = new AdChoiceOverlay(context);
            adChoiceView.setAdChoiceCallBack(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.END;
            bannerView.addView(adChoiceView, lp);
        }
    }

    private void showWebView() {
        // A web view cached under the placement's ad id is reused; if there is none or it reports
        // an error, a new one is built from the placement HTML, and any exception is only logged.
        AdWebView adWebView = AdCache.getInstance().get(getPlacement().getAdid());
        if (adWebView == null || adWebView.hasError()) {
            try {
                adWebView = new AdWebView(context);
                adWebView.loadHtml(getPlacement().getHtml());
            } catch (Exception ex) {
                Logger.logError(ex);
            }
        }
        if (adWebView != null) {
            // A view can have only one parent, so the web view is detached from any earlier layout
            // before it joins the banner.
            ViewGroup parent = (ViewGroup) adWebView.getParent();
            if (parent != null) {
                parent.removeView(adWebView);
            }
            bannerView.addView(adWebView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            ));

            adWebView.setWebViewHost(new WebViewHost() {
                @Override
                public boolean onUrlOverride(String url) {
                    // A non-empty placement click URL replaces the URL the page navigated to.
                    if (getPlacement() != null && !TextUtils.isEmpty(getPlacement().getClickUrl())) {
                        url = getPlacement().getClickUrl();
                    }

                    // Click stats, the launch and adClicked happen only when placement and
                    // material both exist; true is returned either way.
                    if (getPlacement() != null && getMaterial() != null) {
                        PreloadManager.getInstance(context).preload(getPlacement().getClickStatUrls());

                        AdLauncher.getInstance(context).handleClick(url, getMaterial().getRoute(), getPlacement().getAppid());
                        if (null != getListener()) {
                            getListener().adClicked();
                        }
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public AdListener getListener() {
        return listener;
    }

    @Override
    public AdSlotInfo createRequest(String placementId) {
        return new AdSlotInfo(placementId, 320, 50);
    }

    @Override
    public void onDataCallback(ClickTracker.Result<Object> result) {

    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewsVisible(Map<View, AdCreative> visible, Map<View, AdCreative> notVisible) {
        // trackingActive is checked only on entry, so in the callback that sets it, every visible
        // view still reaches trackImpression; seenIds then keeps repeats of one ad id to a single
        // impression.
        if (isReady() && !trackingActive) {

            if (null != visible && visible.size() > 0) {
                Set<View> keySet = visible.keySet();
                Iterator<View> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    View view = iterator.next();
                    AdCreative creative = visible.get(view);

                    trackingActive = true;

                    trackImpression(view, creative);
                }
            }
        }
    }

    @Override
    public void onLoadComplete() {
        // The condition holds whenever bannerView is non-null, so each completed load registers
        // the banner with a new tracker and clearing trackingActive lets onViewsVisible run again.
        if (impressionTracker == null || bannerView != null) {
            impressionTracker = new ClickTracker<>(context);
            impressionTracker.setCallback(this);
            impressionTracker.register(bannerView, getPlacement());
            trackingActive = false;
        }
    }

    @Override
    public int getAdChoiceX() {
        // Until ad info exists, the AdChoiceCallback getters return 0 or an empty URL, and
        // openAdChoice does nothing.
        if (null != getAdInfo()) {
            return getAdInfo().getPosX();
        }
        return 0;
    }

    @Override
    public int getAdChoiceY() {
        if (null != getAdInfo()) {
            return getAdInfo().getPosY();
        }
        return 0;
    }

    @Override
    public String getAdChoiceUrl() {
        if (null != getAdInfo()) {
            return getAdInfo().getChoiceUrl();
        }
        return "";
    }

    @Override
    public void openAdChoice() {
        if (null != getAdInfo()) {
            AdLauncher.getInstance(context).openInBrowser(getAdInfo().getClickUrl());
        }
    }

    @Override
    public boolean isReady() {
        return super.isReady();
    }
}
