/*
 * Reads, writes and removes single SharedPreferences entries, choosing the typed accessor from the
 * runtime type of the value. The overloads without a file name use "pref_business_lib_data".
 * Writes are committed asynchronously through ApplyCompat. Failures are swallowed, so callers get
 * null from reads and no signal from writes.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsHelper2 {

    /**
     * String, Integer, Boolean, Float and Long are stored natively. Any other object is stored as
     * its toString() text and reads back only as a String. A null value reaches value.toString();
     * the resulting NullPointerException is caught and logged as a failed save.
     */
    public static void putValue(Context context, String key, Object value,
                                String fileName) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                editor.putString(key, value.toString());
            }
            ApplyCompat.applyEditor(editor);
        } catch (Exception e) {
            LogUtils2.infoWithTag("AdSpUtils", "save SharedPreferences failed");
            if (LogUtils2.DEBUG_ENABLED) {
                ThrowableExtension.printStackTrace(e);
            }

        }
    }

    public static void putValue(Context context, String key, Object value) {
        putValue(context, key, value, "pref_business_lib_data");
    }

    /**
     * The default value both supplies the fallback and picks the getter, so its boxed type must
     * match how the key was written. For example, reading a key stored as Integer with a Long
     * default throws ClassCastException, which is caught and returned as null.
     */
    public static Object getValue(Context context, String key, Object defaultValue, String fileName) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            if (defaultValue instanceof String) {
                return preferences.getString(key, (String) defaultValue);
            } else if (defaultValue instanceof Integer) {
                return preferences.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return preferences.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return preferences.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return preferences.getLong(key, (Long) defaultValue);
            }
            // Reached when the default has any other type, including null; the stored entry is not
            // read.
            return null;
        } catch (Exception e) {
            e.getStackTrace();
            return null;
        }
    }

    public static Object getValue(Context context, String key,
                                  Object defaultValue) {
        return getValue(context, key, defaultValue, "pref_business_lib_data");
    }

    /**
     * Removes the key from the named file and applies the edit. Removing a key that is not present
     * leaves the file unchanged.
     */
    public static void removeValue(Context context, String key, String fileName) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(key);
            ApplyCompat.applyEditor(editor);
        } catch (Exception e) {
            if (LogUtils2.DEBUG_ENABLED) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public static void removeValue(Context context, String key) {
        removeValue(context, key, "pref_business_lib_data");
    }

    /**
     * Looks up Editor.apply once by reflection when this nested class is first used, and applies
     * edits through it.
     */
    private static class ApplyCompat {

        private static final Method APPLY_METHOD = findApplyMethod();

        /**
         * Returns null if the lookup fails, which makes applyEditor go straight to the direct
         * apply call.
         */
        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                if (LogUtils2.DEBUG_ENABLED) {
                    ThrowableExtension.printStackTrace(e);
                }

            }
            return null;
        }

        /**
         * On success, the early return stops a second apply. If reflection fails, the error is
         * printed and apply() is called directly, so the edit is still applied.
         */
        static void applyEditor(
                SharedPreferences.Editor editor) {
            try {
                if (APPLY_METHOD != null) {
                    APPLY_METHOD.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                if (LogUtils2.DEBUG_ENABLED) {
                    ThrowableExtension.printStackTrace(e);
                }
            } catch (IllegalAccessException e) {
                if (LogUtils2.DEBUG_ENABLED) {
                    ThrowableExtension.printStackTrace(e);
                }
            } catch (InvocationTargetException e) {
                if (LogUtils2.DEBUG_ENABLED) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            editor.apply();
        }
    }
}
