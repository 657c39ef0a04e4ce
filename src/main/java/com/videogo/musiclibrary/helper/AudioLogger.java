/*
 * Logging hooks for audio code; every method body is empty, so calls record nothing.
 */
package com.videogo.musiclibrary.helper;

public class AudioLogger {

    public static void logInfo(String TAG, String msg) {
    }

    public static void logDebug(String TAG , String msg) {
    }

    public static void logWarning(String TAG, String msg) {
    }

}
