/*
 * A listener that turns every banner and interstitial callback into a short string in one list, so
 * a test can assert the order of events.
 */
package com.mineto;

import com.mineto.interstitial.InterstitialAdListener;
import com.mineto.banner.BannerAdListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records what an ad tells its listener, e.g. "loaded banner-1", "impression", "error 2003".
 */
public class AdEvents implements BannerAdListener, InterstitialAdListener {
    /**
     * A copy-on-write list, because callbacks may arrive on other threads while the test thread
     * reads it.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();

    @Override
    public void onError(MinetoAdError error) {
        events.add("error " + error.getErrCode());
    }

    @Override
    public void onAdLoaded(String placementId) {
        events.add("loaded " + placementId);
    }

    @Override
    public void adImpression() {
        events.add("impression");
    }

    @Override
    public void adClicked() {
        events.add("clicked");
    }

    @Override
    public void adClosed() {
        events.add("closed");
    }
}
