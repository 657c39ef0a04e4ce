/*
 * Builds Tcash's adapters: an init-only starter that starts the SDK, and one video adapter type,
 * used for both interstitial and rewarded requests, that drives a TcashVideoAd through
 * FullScreenAdapter.
 */
package b.a.aa;

import android.app.Activity;
import android.content.Context;

import app.ads.core.AdAdapter;
import app.ads.core.InterstitialAd;
import app.ads.core.RewardedVideoAd;

import com.tcash.sdk.Tcash;
import com.tcash.sdk.TcashVideoAd;

import standin.FullScreenAd;

/**
 * Tcash's adapters, looked up by TcashAdapterFactory.
 */
public class TcashReceiver {

    public static AdAdapter initTcash() {
        return new SdkStarter() {
            @Override
            public void init(Context context, String appId, boolean debug) {
                // The context is cast to Activity, so init must be given an activity; any other
                // context fails with ClassCastException.
                Tcash.init((Activity) context, appId);
            }
        };
    }

    public static AdAdapter initInterstitialAdReceiver(InterstitialAd interstitialAd) {
        return new VideoAdapter();
    }

    public static AdAdapter initRewardedVideoAdReceiver(RewardedVideoAd rewardedVideoAd) {
        return new VideoAdapter();
    }

    private static class VideoAdapter extends FullScreenAdapter {
        @Override
        protected FullScreenAd create(String placementId) {
            return new TcashVideoAd(placementId);
        }
    }
}
