/*
 * Passes debug and info messages straight to android.util.Log, unchanged.
 */
package com.videogo.base.util;

import android.util.Log;

/**
 * Debug and info logging.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
