// Stand-in for the Display.io SDK, which no registry serves: the app only starts it.
package com.displayio.sdk;

import android.content.Context;

public class DisplayIo {

    static String appId;

    public static void init(Context context, String appId) {
        DisplayIo.appId = appId;
    }
}
