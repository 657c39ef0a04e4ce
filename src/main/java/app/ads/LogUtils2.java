/*
 * Wraps android.util.Log and writes only when DEBUG_ENABLED is true. Every method logs under the
 * shared TAG except infoWithTag, which takes its own tag.
 */
package app.ads;

import android.util.Log;

public class LogUtils2 {

    public static String TAG = "BusinessDebug";

    /**
     * Read once when the class loads, so a later change to AppContextHolder's debug flag is not
     * seen unless this public field is reassigned.
     */
    public static boolean DEBUG_ENABLED = AppContextHolder.getInstance().isDebug();

    public static void verbose(String message) {
        if (DEBUG_ENABLED) {
            Log.v(TAG, message);
        }
    }

    public static void debug(String message) {
        if (DEBUG_ENABLED) {
            Log.d(TAG, message);
        }
    }

    public static void info(String message) {
        if (DEBUG_ENABLED) {
            Log.i(TAG, message);
        }
    }

    public static void infoWithTag(String tag, String message) {
        if (DEBUG_ENABLED) {
            Log.i(tag, message);
        }
    }

    public static void error(String message) {
        if (DEBUG_ENABLED) {
            Log.e(TAG, message);
        }
    }

}
