/*
 * Starts the Vungle SDK with an app id and builds the interstitial adapter, leaving loading,
 * showing and callbacks to FullScreenAdapter.
 */
package app.ads;

import android.content.Context;

import app.ads.core.AdAdapter;

import b.a.aa.FullScreenAdapter;

import com.vungle.warren.Vungle;
import com.vungle.warren.VungleAd;

import standin.FullScreenAd;

/**
 * Vungle's start and interstitial adapter.
 */
public class VungleBridge {

    public static void initVungle(Context context, String appId, boolean debug) {
        Vungle.init(context, appId);
    }

    public static AdAdapter createInterstitialReceiver(VungleInterstitialAd ad) {
        // Each call gives a new adapter, and FullScreenAdapter.loadAd calls create on every load,
        // so each load gets a new VungleAd for its placement.
        return new FullScreenAdapter() {
            @Override
            protected FullScreenAd create(String placementId) {
                return new VungleAd(placementId);
            }
        };
    }
}
