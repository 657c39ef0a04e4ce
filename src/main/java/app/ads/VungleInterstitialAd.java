/*
 * Interstitial ad that sends the adapter lookup, load, show and destroy calls through
 * MainThreadExecutor.post, while isValid calls the adapter directly. super.loadAd and
 * super.destroy run immediately on the calling thread.
 */
package app.ads;

import android.content.Context;

import app.ads.core.AdAdapter;
import app.ads.core.InterstitialAd;
import app.ads.core.MainThreadExecutor;

public class VungleInterstitialAd extends BaseAd implements InterstitialAd {

    private AdAdapter adapter;

    @Override
    public void loadAd(final Context context, final String placementId) {
        super.loadAd(context, placementId);

        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                // The adapter field is assigned inside the posted task. Until that task has run,
                // isValid returns false, and showAd and destroy see no adapter and skip their
                // work.
                if (adapter == null) {
                    adapter = VungleBridge.createInterstitialReceiver(VungleInterstitialAd.this);
                }

                if (adapter == null) {
                    onAdapterMissing();
                    return;
                }

                adapter.loadAd(context, placementId, VungleInterstitialAd.this,
                        AdConfig.getInstance().isDebug());
            }
        });
    }

    @Override
    public void destroy() {
        // The null check runs on the calling thread but destroyAd is queued. If the post is
        // deferred, super.destroy below runs before the adapter is torn down.
        if (adapter != null) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    adapter.destroyAd();
                }
            });
        }

        super.destroy();
    }

    @Override
    public void showAd() {
        if (adapter != null) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    adapter.showAd(VungleInterstitialAd.this);
                }
            });
        }
    }

    @Override
    public boolean isValid() {
        return (adapter != null && super.isValid() && adapter.isValid());
    }

    @Override
    public String getSdkName() {
        return "vungle_ins";
    }
}
