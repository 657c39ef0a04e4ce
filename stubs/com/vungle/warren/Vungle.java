// Stand-in for the Vungle SDK, which no registry serves: ads fill once the SDK is initialized,
// unless a test's own setLoadError call makes every load fail.
package com.vungle.warren;

import android.content.Context;

public class Vungle {

    static String appId;
    static String loadError;

    /**
     * Takes hold at once, with no callback; Vungle's own init finishes later and reports through a
     * callback.
     */
    public static void init(Context context, String appId) {
        Vungle.appId = appId;
    }

    public static void setLoadError(String error) {
        loadError = error;
    }
}
