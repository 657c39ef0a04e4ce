package b.a.aa;

import android.app.Activity;
import android.content.Context;

import ad.admob.AbstractAd;
import app.ads.ErrorCode;
import app.ads.NoRecoveryActivity;
import app.ads.core.AdError2;
import app.ads.core.AdListener2;

import standin.FullScreenAd;

/**
 * Drives one network's full-screen ad (interstitial or rewarded) for the mediation layer. It shows
 * over the Activity in front.
 */
public abstract class FullScreenAdapter extends AbstractAd implements FullScreenAd.Listener {

    private FullScreenAd ad;
    private AdListener2 listener;

    protected abstract FullScreenAd create(String placementId);

    @Override
    public void loadAd(Context context, String placementId, AdListener2 listener, boolean debug) {
        this.listener = listener;
        destroyAd();
        ad = create(placementId);
        ad.setListener(this);
        listener.onAdRequested(placementId);
        ad.load();
    }

    @Override
    public void showAd(AdListener2 listener) {
        NoRecoveryActivity.runWithActivity(new NoRecoveryActivity.ActivityCallback() {
            @Override
            public void onActivityAvailable(Activity activity) {
                if (ad != null) {
                    ad.show(activity);
                }
            }
        });
    }

    @Override
    public boolean isValid() {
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
