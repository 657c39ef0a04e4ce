/*
 * Reads Android system properties by reflection on android.os.SystemProperties, resolving the
 * class and methods on first use. Loading the class sets debugEnabled when the "alidebug" property
 * equals 1.
 */
package com.ta.utdid2.crypto;

import java.lang.reflect.Method;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class SystemPropertiesReader {
    public static boolean debugEnabled = false;
    private static Class<?> systemPropertiesClass;

    private static Method getMethod;
    private static Method getIntMethod;

    static {
        debugEnabled = getInt("alidebug", 0) == 1 ? true : false;
    }

    public static int getInt(final String key, final int def) {
        initReflection();
        try {
            // Any reflection failure, including a method that was never resolved, falls through to
            // def.
            return (Integer) getIntMethod.invoke(systemPropertiesClass, key, def);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return def;
    }

    private static void initReflection() {
        try {
            // Only the class reference is checked. If forName succeeds but a method lookup throws,
            // later calls skip the lookup and getInt keeps returning def.
            if (systemPropertiesClass == null) {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
                getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
                getIntMethod = systemPropertiesClass.getDeclaredMethod("getInt", String.class, int.class);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

}
