/*
 * Banner ad that hands loading and view building to an adapter from
 * MoPubAdapterFactory.createRewardedBannerAd, obtained on the first loadAd. The adapter is kept
 * across loads, torn down in destroy, and asked for the banner view in getContextView.
 */
package app.ads;

import android.content.Context;
import android.view.ViewGroup;

import app.ads.core.AdAdapter;
import app.ads.core.AdSize2;
import app.ads.core.BannerAd;

public class MoPubBannerAd extends BaseAd implements BannerAd {

    private AdAdapter adapter;
    private Context context;

    @Override
    public void loadAd(final Context context, final String placementId) {
        super.loadAd(context, placementId);

        this.context = context;

        // The adapter is created once and reused afterwards. If creation fails, the field stays
        // null and the next loadAd tries the lookup again.
        if (adapter == null) {
            adapter = MoPubAdapterFactory.createRewardedBannerAd(this);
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
    public ViewGroup getContextView() {
        if (adapter != null) {
            // Passes null as the container argument, whereas the native ad classes require a
            // non-null one.
            return adapter.getContextView(getAdConfig().getLayoutConfig(), null, this);
        }
        return null;
    }

    @Override
    public boolean isValid() {
        return (adapter != null && super.isValid() && adapter.isValid());
    }

    @Override
    public AdSize2 getAdSize() {
        return null;
    }

    @Override
    public String getSdkName() {
        return "mop_rban";
    }
}
