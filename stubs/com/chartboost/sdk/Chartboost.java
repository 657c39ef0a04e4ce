// Stand-in for the Chartboost SDK, which no registry serves: the app only starts it.
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {

    static String appId;

    /**
     * Only keeps the id; Chartboost's own call starts the SDK.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Chartboost.appId = appId;
    }
}
