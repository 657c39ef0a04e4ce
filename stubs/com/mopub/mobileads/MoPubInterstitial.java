// Stand-in for MoPub's interstitial (see MoPub): a full-screen placeholder.
package com.mopub.mobileads;

import standin.FullScreenAd;

public class MoPubInterstitial extends FullScreenAd {

    public MoPubInterstitial(String adUnitId) {
        super(adUnitId);
    }

    @Override
    protected String loadError() {
        return MoPub.error();
    }
}
