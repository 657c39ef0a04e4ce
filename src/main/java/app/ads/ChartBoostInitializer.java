/*
 * Starts an ad SDK by calling the static initialize(Activity, String, String, boolean) on
 * b.a.aa.ChartBoostReceiver through reflection. The app id, signature and debug flag are passed
 * through unchanged. Nothing is returned, and a missing receiver or any thrown exception is only
 * printed.
 */
package app.ads;

import android.app.Activity;

import java.lang.reflect.Method;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ChartBoostInitializer {

    public static void initialize(Activity context, String appId, String appSignature, boolean debug) {
        try {
            Class<?> cls = Class.forName("b.a.aa.ChartBoostReceiver");
            Method method = cls.getDeclaredMethod("initialize",
                    new Class[]{Activity.class, String.class, String.class, boolean.class});
            method.setAccessible(true);
            method.invoke(null, context, appId, appSignature, debug);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

}
