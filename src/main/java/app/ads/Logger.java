/*
 * Gates android.util.Log output behind two static flags. debug, error and log print only when
 * enabled is set through setEnabled. info and logIfForced print only when forceEnabled is true.
 * isEnabled exposes just the first flag, which other classes check before printing stack traces.
 */
package app.ads;

import android.util.Log;

public class Logger {
    private static boolean enabled = false;
    private static boolean forceEnabled = false;

    public static void info(String tag, String message) {
        logIfForced(tag, message, null, Log.INFO);
    }

    public static void debug(String tag, String message) {
        Logger.log(tag, message, null, Log.DEBUG);
    }

    public static void error(String tag, String message) {
        Logger.log(tag, message, null, Log.ERROR);
    }


    public static void log(String tag, String message, Throwable throwable, int level) {
        print(tag, message, throwable, level, enabled);
    }


    public static void logIfForced(String tag, String message, Throwable throwable, int level) {
        print(tag, message, throwable, level, forceEnabled);
    }

    private static void print(String tag, String message, Throwable throwable, int level,
                              boolean isOpen) {
        // A false flag drops the message silently; otherwise the level picks the Log method, and
        // an unrecognized level is written at info.
        if (isOpen) {
            switch (level) {
                case Log.VERBOSE:
                    Log.v(tag, message, throwable);
                    break;
                case Log.DEBUG:
                    Log.d(tag, message, throwable);
                    break;
                case Log.INFO:
                    Log.i(tag, message, throwable);
                    break;
                case Log.WARN:
                    Log.w(tag, message, throwable);
                    break;
                case Log.ERROR:
                    Log.e(tag, message, throwable);
                    break;
                case Log.ASSERT:
                    Log.wtf(tag, message, throwable);
                    break;
                default:
                    Log.i(tag, message, throwable);
                    break;
            }
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }
}
