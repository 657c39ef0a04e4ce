/*
 * Loads 320 by 480 interstitial ads through AdLoader2 and shows them by passing the placement,
 * material and ad info to AdLauncher together with an AdEventListener. That listener turns
 * impression, click and close events into stat requests, click handling and calls on the app's
 * InterstitialAdListener. The impressed flag limits each load to one reported impression and keeps
 * isReady false afterwards until onLoadComplete resets it.
 */
package com.mineto.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.mineto.AdListener;
import com.mineto.core.AdLauncher;
import com.mineto.core.PreloadManager;
import com.mineto.core2.AdLoader2;
import com.mineto.api.request.AdSlotInfo;

public class InterstitialAdController extends AdLoader2 {
    private Context context;
    private InterstitialAdListener listener;
    /**
     * True after the first impression of the current load, and it makes isReady false. Cleared by
     * onLoadComplete.
     */
    private boolean impressed;

    InterstitialAdController(Context context, String placementId) {
        super(context, placementId);
        this.context = context;
        this.impressed = false;
    }

    @Override
    public AdListener getListener() {
        return listener;
    }

    @Override
    public AdSlotInfo createRequest(String placementId) {
        return new AdSlotInfo(placementId, 320, 480);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadComplete() {
        impressed = false;
    }

    public void show() {
        // show checks the base readiness, not the overridden isReady, so it still launches after
        // an impression; a repeat showing reports no second impression.
        if (super.isReady()) {
            AdLauncher.getInstance(context).launchInterstitial(
                    getPlacement(),
                    getMaterial(),
                    getAdInfo(),
                    new AdEventListener() {

                        @Override
                        public void onImpression() {
                            if (impressed) {
                                return;
                            }
                            impressed = true;

                            AdLauncher.getInstance(context).preloadImages(getPlacement().getImpStatUrls());
                            if (null != listener) {
                                listener.adImpression();
                            }
                        }

                        @Override
                        public void onClick(String clickUrl) {
                            // Without placement or material, the click is ignored: no stats, no
                            // launch and no adClicked.
                            if (getPlacement() == null || getMaterial() == null) {
                                return;
                            }
                            String url = clickUrl;
                            // A non-empty placement click URL takes precedence over the URL passed
                            // in; otherwise the passed URL is used as it is.
                            if (!TextUtils.isEmpty(getPlacement().getClickUrl())) {
                                url = getPlacement().getClickUrl();
                            }

                            PreloadManager.getInstance(context).preload(getPlacement().getClickStatUrls());
                            AdLauncher.getInstance(context).handleClick(url, getMaterial().getRoute(), getPlacement().getAppid());
                            if (null != listener) {
                                listener.adClicked();
                            }
                        }

                        @Override
                        public void onClose() {
                            if (null != listener) {
                                listener.adClosed();
                            }
                        }
                    }
            );
        }
    }

    @Override
    public boolean isReady() {
        // Example: after a load completes, isReady is true; after the first onImpression it is
        // false until the next onLoadComplete.
        return super.isReady() && !impressed;
    }
}
