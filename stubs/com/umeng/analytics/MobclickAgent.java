/*
 * Stand-in for Umeng's analytics SDK (MobclickAgent), an analytics service that no registry here
 * serves and that is not rebuilt. Only the members the project calls; nothing is recorded or sent.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    /**
     * Umeng pairs each onResume with the next onPause to time a page or session; these empty
     * bodies keep no session.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
    }
}
