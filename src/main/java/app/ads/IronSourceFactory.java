/*
 * Calls b.a.aa.IronSourceReceiver through reflection. initialize calls its static
 * initialize(Activity, String, boolean), and createInterstitialAd calls initInterstitialAdReceiver
 * to build an adapter for the given ad. The lookup names Activity.class exactly, so the receiver
 * must declare an Activity parameter, not a Context one. Exceptions in both methods are printed,
 * and createInterstitialAd then returns null.
 */
package app.ads;

import android.app.Activity;

import app.ads.core.InterstitialAd;

import java.lang.reflect.Method;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class IronSourceFactory {

    public static void initialize(Activity context, String appId, boolean debug) {
        try {
            Class<?> cls = Class.forName("b.a.aa.IronSourceReceiver");
            Method method = cls.getDeclaredMethod("initialize",
                    new Class[]{Activity.class, String.class, boolean.class});
            method.setAccessible(true);
            method.invoke(null, context, appId, debug);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static app.ads.core.AdAdapter createInterstitialAd(InterstitialAd interstitialAd) {
        try {
            Class<?> cls = Class.forName("b.a.aa.IronSourceReceiver");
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
