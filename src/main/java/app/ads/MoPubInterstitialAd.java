/*
 * Interstitial ad that gets its adapter lazily from MoPubAdapterFactory.createInterstitialAd and
 * forwards load, show and destroy to it. Loading needs an Activity. With any other Context, the
 * adapter call is handed to NoRecoveryActivity.runWithActivity, whose callback supplies one.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import app.ads.core.AdAdapter;
import app.ads.core.InterstitialAd;

public class MoPubInterstitialAd extends BaseAd implements InterstitialAd {
    private AdAdapter adapter;

    @Override
    public void loadAd(final Context context, final String placementId) {
        super.loadAd(context, placementId);

        // Creation is retried on each loadAd until it succeeds; once the field is set, that
        // adapter is reused.
        if (adapter == null) {
            adapter = MoPubAdapterFactory.createInterstitialAd(this);
        }

        if (adapter == null) {
            onAdapterMissing();
            return;
        }

        if (context instanceof Activity) {
            adapter.loadAd(context, placementId, this, AdConfig.getInstance().isDebug());
        } else {
            // Without an Activity, loading waits until one is handed over
            NoRecoveryActivity.runWithActivity(new NoRecoveryActivity.ActivityCallback() {
                @Override
                public void onActivityAvailable(Activity activity) {
                    adapter.loadAd(activity, placementId, MoPubInterstitialAd.this,
                            AdConfig.getInstance().isDebug());
                }
            });
        }
    }

    @Override
    public void showAd() {
        if (adapter != null) {
            adapter.showAd(this);
        }
    }

    @Override
    public void destroy() {
        if (adapter != null) {
            adapter.destroyAd();
        }
        super.destroy();
    }

    @Override
    public boolean isValid() {
        // All three checks must pass: an adapter exists, BaseAd's own check passes, and the
        // adapter reports itself valid. With no adapter, the first check short-circuits, so the
        // adapter is never called.
        return (adapter != null && super.isValid() && adapter.isValid());
    }

    @Override
    public String getSdkName() {
        return "mop_ins";
    }
}
