/*
 * Writes through android.util.Log under one tag. The info calls check SdkCore's debug flag on
 * every call, so switching debug on or off takes effect at once.
 */
package com.mineto.util;

import android.util.Log;

import com.mineto.core.SdkCore;

/**
 * Log lines of the SDK under one tag. Errors are always logged, info only in debug mode.
 */
public class Logger {
    private static final String TAG = "MinetoSDK";

    public static void logError(Throwable e) {
        // String.valueOf keeps a null throwable from failing, and passing the throwable itself
        // also logs its stack trace.
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logInfo(Object msg) {
        logInfo(TAG, msg);
    }

    /**
     * The caller's tag replaces the SDK tag for this line only.
     */
    public static void logInfo(String tag, Object msg) {
        if (SdkCore.getInstance().isDebugEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
