/*
 * Rewarded native ad that gets its adapter from MoPubAdapterFactory.createRewardedNativeAd on the
 * first load. Otherwise it matches MoPubNativeAd: it forwards load and destroy and builds the view
 * into a supplied container.
 */
package app.ads;

import android.content.Context;
import android.view.ViewGroup;

import app.ads.core.AdAdapter;
import app.ads.core.AdContainer;
import app.ads.core.NativeAdConfig;

public class MoPubRewardedNativeAd extends BaseAd implements NativeAdConfig {
    private AdAdapter adapter;
    private Context context;

    @Override
    public void loadAd(final Context context, final String placementId) {
        super.loadAd(context, placementId);

        this.context = context;

        if (adapter == null) {
            adapter = MoPubAdapterFactory.createRewardedNativeAd(this);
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

    @Override
    public ViewGroup getContextView(AdContainer container) {
        // Both the adapter and the container must be non-null; otherwise null is returned and the
        // adapter is never asked for a view.
        if (adapter != null && container != null) {
            return adapter.getContextView(getAdConfig().getLayoutConfig(), container, this);
        }
        return null;
    }

    @Override
    public boolean isValid() {
        // Stays false until an adapter has been created, because the null check comes first.
        return (adapter != null && super.isValid() && adapter.isValid());
    }

    @Override
    public int getNativeAdOptions() {
        return 0;
    }

    @Override
    public String getSdkName() {
        return "mop_rsdk";
    }
}
