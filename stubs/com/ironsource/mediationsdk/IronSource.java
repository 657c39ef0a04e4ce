// Stand-in for the IronSource SDK, which no registry serves: the app only starts it.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {

    static String appKey;

    public static void init(Activity activity, String appKey) {
        IronSource.appKey = appKey;
    }
}
