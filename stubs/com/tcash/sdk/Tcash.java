// Stand-in for the Tcash ads SDK, which no registry serves: ads fill once the SDK is initialized,
// unless a test's own setLoadError call makes every load fail.
package com.tcash.sdk;

import android.app.Activity;

public class Tcash {

    static String appId;
    static String loadError;

    public static void init(Activity activity, String appId) {
        Tcash.appId = appId;
    }

    public static void setLoadError(String error) {
        loadError = error;
    }
}
