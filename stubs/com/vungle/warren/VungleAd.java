// Stand-in for a Vungle interstitial (see Vungle): a full-screen placeholder.
package com.vungle.warren;

import standin.FullScreenAd;

public class VungleAd extends FullScreenAd {

    public VungleAd(String placementId) {
        super(placementId);
    }

    @Override
    protected String loadError() {
        return Vungle.appId == null ? "Vungle not initialized" : Vungle.loadError;
    }
}
