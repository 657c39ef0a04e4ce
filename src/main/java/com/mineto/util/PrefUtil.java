/*
 * Both methods open the default SharedPreferences on every call. The saved value's runtime type
 * picks the typed put, and the default's runtime type picks the typed get.
 */
package com.mineto.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * String, boolean and long values in the app's default preferences; the type of the value or the
 * default picks the typed call.
 */
public class PrefUtil {

    public static void saveToDefault(Context context, String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Boolean and Long keep their types. Anything else, including Integer and null, is stored
        // as its String.valueOf text, so null becomes the text "null".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // load right after sees the new value.
        editor.apply();
    }

    public static Object loadFromDefault(Context context, String key, Object def) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (def instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) def);
        } else if (def instanceof Long) {
            return prefs.getLong(key, (Long) def);
        }
        // Here the default must be a String or null, and the key's stored type must match the
        // default's type, or a ClassCastException is thrown.
        return prefs.getString(key, (String) def);
    }
}
