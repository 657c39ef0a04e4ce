package app.ads;

import android.util.Log;

public class TestLogger {
    public static boolean enabled;
    public static String TAG = "TongJiTest";

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Messages are dropped, not buffered, until setEnabled(true).
     */
    public static void log(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }
}
