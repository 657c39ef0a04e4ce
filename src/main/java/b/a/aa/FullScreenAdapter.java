/*
 * Adapts a network's FullScreenAd to AdAdapter: subclasses supply only create, and every loadAd
 * builds a fresh ad, sets this adapter as its listener and starts the load. The ad's callbacks are
 * forwarded to the AdListener2 given at load time, and onLoaded calls markLoaded first. showAd
 * shows the ad with the context saved at load, so loadAd must run before showAd does anything.
 */
package b.a.aa;

import android.content.Context;

import ad.admob.AbstractAd;
import app.ads.ErrorCode;
import app.ads.core.AdError2;
import app.ads.core.AdListener2;

import standin.FullScreenAd;

/**
 * Drives one network's full-screen ad (interstitial or rewarded) for the mediation layer.
 */
public abstract class FullScreenAdapter extends AbstractAd implements FullScreenAd.Listener {

    private FullScreenAd ad;
    private Context context;
    private AdListener2 listener;

    protected abstract FullScreenAd create(String placementId);

    @Override
    public void loadAd(Context context, String placementId, AdListener2 listener, boolean debug) {
        // The application context is kept rather than the caller's, so holding it until show does
        // not keep an activity alive.
        this.context = context.getApplicationContext();
        this.listener = listener;
        // Releases the ad from any earlier load before create replaces it.
        destroyAd();
        ad = create(placementId);
        ad.setListener(this);
        listener.onAdRequested(placementId);
        ad.load();
    }

    @Override
    public void showAd(AdListener2 listener) {
        if (ad != null) {
            ad.show(context);
        }
    }

    @Override
    public boolean isValid() {
        // Validity needs all three: an ad exists, the network reports it ready, and AbstractAd's
        // own check passes.
        return ad != null && ad.isReady() && super.isValid();
    }

    @Override
    public void destroyAd() {
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void onLoaded() {
        markLoaded();
        listener.onAdLoaded(ad);
    }

    @Override
    public void onFailed(String error) {
        listener.onAdError(new AdError2(ErrorCode.SERVER_ERROR.getCode(), error));
    }

    @Override
    public void onShown() {
        listener.onAdImpression();
    }

    @Override
    public void onClicked() {
        listener.onAdClicked();
    }

    @Override
    public void onDismissed() {
        listener.onAdClosed();
    }
}
