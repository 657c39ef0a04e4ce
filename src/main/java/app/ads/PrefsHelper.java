/*
 * Reads and writes values in two private SharedPreferences files, one for common settings and one
 * for request data. putValue picks the typed editor method from the value's runtime class and
 * saves with apply, which writes asynchronously.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static SharedPreferences getCommonPrefs(Context context) {
        return getPrefs("pref_strategy_common", context);
    }

    public static SharedPreferences getRequestPrefs(Context context) {
        return getPrefs("pref_strategy_req_data", context);
    }

    public static void putValue(Context context, String key, String prefsKey, Object obj) {
        // obj must be non-null; types other than String, Integer, Boolean, Float and Long are not
        // stored, though apply still runs.
        String className = obj.getClass().getSimpleName();
        SharedPreferences.Editor editor = getPrefs(key, context).edit();

        if ("String".equals(className)) {
            editor.putString(prefsKey, (String) obj);
        } else if ("Integer".equals(className)) {
            editor.putInt(prefsKey, (Integer) obj);
        } else if ("Boolean".equals(className)) {
            editor.putBoolean(prefsKey, (Boolean) obj);
        } else if ("Float".equals(className)) {
            editor.putFloat(prefsKey, (Float) obj);
        } else if ("Long".equals(className)) {
            editor.putLong(prefsKey, (Long) obj);
        }
        commit(editor);
    }

    public static void putCommonValue(Context context, String key, Object obj) {
        putValue(context, "pref_strategy_common", key, obj);
    }

    public static void putRequestValue(Context context, String key, Object obj) {
        putValue(context, "pref_strategy_req_data", key, obj);
    }

    public static SharedPreferences getPrefs(String name, Context context) {
        // A null context yields null, so putValue needs a non-null context.
        return context != null ? context.getSharedPreferences(name,
                Context.MODE_PRIVATE) : null;
    }

    public static void commit(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
