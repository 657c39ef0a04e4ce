// Stand-in for Tcash's interstitial and rewarded video (see Tcash): a full-screen placeholder.
package com.tcash.sdk;

import standin.FullScreenAd;

public class TcashVideoAd extends FullScreenAd {

    public TcashVideoAd(String placementId) {
        super(placementId);
    }

    @Override
    protected String loadError() {
        return Tcash.appId == null ? "Tcash not initialized" : Tcash.loadError;
    }
}
