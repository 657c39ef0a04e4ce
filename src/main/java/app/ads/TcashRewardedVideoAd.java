/*
 * Rewarded video ad that gets its adapter from TcashAdapterFactory.createRewardedVideoAd on the
 * first load. It passes the given Context straight to the adapter, without the Activity check the
 * interstitial classes make. showAd and destroy forward to the adapter only when one was created.
 */
package app.ads;

import android.content.Context;

import app.ads.core.AdAdapter;
import app.ads.core.RewardedVideoAd;

public class TcashRewardedVideoAd extends BaseAd implements RewardedVideoAd {
    private AdAdapter adapter;
    private Context context;

    @Override
    public void loadAd(Context context, String placementId) {
        super.loadAd(context, placementId);

        this.context = context;

        if (adapter == null) {
            adapter = TcashAdapterFactory.createRewardedVideoAd(this);
        }

        if (adapter == null) {
            onAdapterMissing();
            return;
        }

        adapter.loadAd(context, placementId, this, AdConfig.getInstance().isDebug());
    }

    @Override
    public void destroy() {
        if (adapter != null) {
            adapter.destroyAd();
        }
        super.destroy();
    }

    public void showAd() {
        if (adapter != null) {
            adapter.showAd(this);
        }
    }

    @Override
    public boolean isValid() {
        // Returns false whenever adapter creation failed, because the null check short-circuits
        // first.
        return (adapter != null && super.isValid() && adapter.isValid());
    }

    @Override
    public String getSdkName() {
        return "tcash_video";
    }
}
