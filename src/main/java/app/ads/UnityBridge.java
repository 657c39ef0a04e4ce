/*
 * Factories that wrap Unity Ads calls in the library's adapter types: one starts the SDK with the
 * game id and debug flag, the other builds a video ad for a placement.
 */
package app.ads;

import android.content.Context;

import app.ads.core.AdAdapter;

import b.a.aa.FullScreenAdapter;
import b.a.aa.SdkStarter;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityVideoAd;

import standin.FullScreenAd;

/**
 * Unity Ads' start and rewarded video adapter.
 */
public class UnityBridge {

    public static AdAdapter createUnityReceiver(UnityAdapter unityAdapter) {
        return new SdkStarter() {
            @Override
            public void init(Context context, String gameId, boolean debug) {
                UnityAds.initialize(context, gameId, debug);
            }
        };
    }

    public static AdAdapter createRewardedVideoReceiver(UnityRewardedVideoAd ad) {
        return new FullScreenAdapter() {
            @Override
            protected FullScreenAd create(String placementId) {
                // Each call to create builds a new UnityVideoAd for the placement id it is given.
                return new UnityVideoAd(placementId);
            }
        };
    }
}
