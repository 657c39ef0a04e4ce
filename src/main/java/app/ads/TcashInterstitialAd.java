/*
 * Interstitial ad backed by an adapter from TcashAdapterFactory.createInterstitialAd, created on
 * the first loadAd and reused afterwards. Loading goes straight to the adapter when the Context is
 * an Activity and otherwise waits on NoRecoveryActivity.runWithActivity. showAd and destroy act
 * only once an adapter exists.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import app.ads.core.AdAdapter;
import app.ads.core.InterstitialAd;

public class TcashInterstitialAd extends BaseAd implements InterstitialAd {

    private AdAdapter adapter;

    @Override
    public void loadAd(final Context context, final String placementId) {
        super.loadAd(context, placementId);

        if (adapter == null) {
            adapter = TcashAdapterFactory.createInterstitialAd(this);
        }

        // Without an adapter, onAdapterMissing is called and the method returns before any load,
        // so later showAd calls do nothing.
        if (adapter == null) {
            onAdapterMissing();
            return;
        }

        // The instanceof test picks the path; an Application context, for example, takes the
        // deferred branch.
        if (context instanceof Activity) {
            adapter.loadAd(context, placementId, this, AdConfig.getInstance().isDebug());
        } else {
            // Without an Activity, loading waits until one is handed over
            NoRecoveryActivity.runWithActivity(new NoRecoveryActivity.ActivityCallback() {
                @Override
                public void onActivityAvailable(Activity activity) {
                    adapter.loadAd(activity, placementId, TcashInterstitialAd.this,
                            AdConfig.getInstance().isDebug());
                }
            });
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
    public void showAd() {
        if (adapter != null) {
            adapter.showAd(this);
        }
    }

    @Override
    public boolean isValid() {
        return (adapter != null && super.isValid() && adapter.isValid());
    }

    @Override
    public String getSdkName() {
        return "tcash_ins";
    }
}
