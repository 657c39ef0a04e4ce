// Stand-in for a Unity Ads rewarded video (see UnityAds): a full-screen placeholder.
package com.unity3d.ads;

import standin.FullScreenAd;

public class UnityVideoAd extends FullScreenAd {

    public UnityVideoAd(String placementId) {
        super(placementId);
    }

    @Override
    protected String loadError() {
        return UnityAds.gameId == null ? "Unity Ads not initialized" : UnityAds.loadError;
    }
}
