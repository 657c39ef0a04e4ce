// Stand-in for the Unity Ads SDK, which no registry serves: ads fill once the SDK is initialized,
// unless a test's own setLoadError call makes every load fail.
package com.unity3d.ads;

import android.content.Context;

public class UnityAds {

    static String gameId;
    static String loadError;

    /**
     * The testMode argument is ignored here, while in Unity Ads it makes the SDK serve test ads
     * instead of live ones.
     */
    public static void initialize(Context context, String gameId, boolean testMode) {
        UnityAds.gameId = gameId;
    }

    public static void setLoadError(String error) {
        loadError = error;
    }
}
