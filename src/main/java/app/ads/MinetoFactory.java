/*
 * Calls b.a.aa.MinetoReceiver through reflection in two ways. One is a static initMineto(Context,
 * String, boolean) that returns nothing. The other is initInterstitialAdReceiver, which builds an
 * AdAdapter for a given interstitial.
 */
package app.ads;

import android.content.Context;

import app.ads.core.InterstitialAd;

import java.lang.reflect.Method;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class MinetoFactory {

    /**
     * Calls the static initMineto with the debug flag. Nothing is returned, so the caller
     * cannot tell whether it succeeded.
     */
    public static void initialize(Context context, String appId, boolean debug) {
        // Errors from the lookup or the call are caught and dropped without printing, unlike in
        // createInterstitialAd below.
        try {
            Class<?> cls = Class.forName("b.a.aa.MinetoReceiver");
            Method method = cls.getDeclaredMethod("initMineto",
                    new Class[]{Context.class, String.class, boolean.class});
            method.setAccessible(true);
            method.invoke(null, context, appId, debug);
        } catch (Exception e) {

        }
    }

    public static app.ads.core.AdAdapter createInterstitialAd(InterstitialAd interstitialAd) {
        try {
            Class<?> cls = Class.forName("b.a.aa.MinetoReceiver");
            Method method = cls.getDeclaredMethod("initInterstitialAdReceiver",
                    new Class[]{InterstitialAd.class});
            method.setAccessible(true);
            // A missing receiver, an exception thrown by the call or a result of the wrong type
            // all end in the null return after the stack trace is printed.
            return (app.ads.core.AdAdapter) method.invoke(null, interstitialAd);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

}
