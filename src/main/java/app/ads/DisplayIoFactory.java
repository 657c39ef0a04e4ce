/*
 * Calls b.a.aa.DisplayIoReceiver through reflection, both to start its SDK and to build
 * interstitial adapters. initialize calls the static initDisplayIo(Context, String, boolean) and
 * returns nothing. createInterstitialAd calls initInterstitialAdReceiver with the ad and returns
 * the resulting AdAdapter, or null on any exception.
 */
package app.ads;

import android.content.Context;

import app.ads.core.InterstitialAd;

import java.lang.reflect.Method;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class DisplayIoFactory {

    public static void initialize(Context context, String appId, boolean debug) {
        // Any failure in this block, including a missing receiver class, is caught and dropped
        // without printing. A failed start therefore leaves no output.
        try {
            Class<?> cls = Class.forName("b.a.aa.DisplayIoReceiver");
            Method method = cls.getDeclaredMethod("initDisplayIo",
                    new Class[]{Context.class, String.class, boolean.class});
            method.setAccessible(true);
            method.invoke(null, context, appId, debug);
        } catch (Exception e) {

        }
    }

    public static app.ads.core.AdAdapter createInterstitialAd(InterstitialAd interstitialAd) {
        try {
            Class<?> cls = Class.forName("b.a.aa.DisplayIoReceiver");
            Method method = cls.getDeclaredMethod("initInterstitialAdReceiver",
                    new Class[]{InterstitialAd.class});
            method.setAccessible(true);
            return (app.ads.core.AdAdapter) method.invoke(null, interstitialAd);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

}
