/*
 * Reads and writes single string entries in private SharedPreferences files named by the caller.
 */
package com.videogo.base.util;

import android.content.Context;

/**
 * String values kept in named SharedPreferences files.
 */
public class PrefsUtil {

    /** The stored value, or null when the key has none. */
    public static String getString2(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void saveString(Context context, String prefsName, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting failure.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
