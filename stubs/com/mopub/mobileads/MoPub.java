// Stand-in for the MoPub ads SDK, which no registry serves: ads fill once the SDK is initialized,
// unless a test's own setLoadError call makes every load fail.
package com.mopub.mobileads;

import android.content.Context;

public class MoPub {

    static String adUnitId;
    static String loadError;

    /**
     * Takes hold at once, with no listener; MoPub's own initializeSdk finishes later and reports
     * to a listener.
     */
    public static void initializeSdk(Context context, String adUnitId) {
        MoPub.adUnitId = adUnitId;
    }

    public static void setLoadError(String error) {
        loadError = error;
    }

    static String error() {
        return adUnitId == null ? "MoPub not initialized" : loadError;
    }
}
