/*
 * Calls b.a.aa.MoPubReceiver through reflection to start its SDK and to build adapters for banner,
 * interstitial and native ads, each in a plain and a rewarded form. initialize calls initMoPub and
 * drops any error silently. Each create method resolves one static receiver method by exact name
 * and parameter type, invokes it with the ad and casts the result, returning null after printing
 * on any exception. MoPubBannerAd, MoPubInterstitialAd, MoPubNativeAd and the two rewarded classes
 * call these from loadAd and call onAdapterMissing when null comes back.
 */
package app.ads;

import android.content.Context;

import app.ads.core.AdAdapter;
import app.ads.core.BannerAd;
import app.ads.core.InterstitialAd;
import app.ads.core.NativeAdConfig;

import java.lang.reflect.Method;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class MoPubAdapterFactory {

    /**
     * The lookup names Context.class exactly, so the receiver's initMoPub must be declared with a
     * Context first parameter; one declared with Activity would not be found.
     */
    public static void initialize(Context context, String appId, boolean debug) {
        try {
            Class<?> cls = Class.forName("b.a.aa.MoPubReceiver");
            Method method = cls.getDeclaredMethod("initMoPub",
                    new Class[]{Context.class, String.class, boolean.class});
            method.setAccessible(true);
            method.invoke(null, context, appId, debug);
        } catch (Exception e) {

        }
    }

    public static AdAdapter createNativeAd(NativeAdConfig adConfig) {
        try {
            Class<?> cls = Class.forName("b.a.aa.MoPubReceiver");
            Method method = cls.getDeclaredMethod("initNativeAdReceiver",
                    new Class[]{NativeAdConfig.class});
            method.setAccessible(true);
            return (AdAdapter) method.invoke(null, adConfig);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public static AdAdapter createInterstitialAd(InterstitialAd interstitialAd) {
        try {
            Class<?> cls = Class.forName("b.a.aa.MoPubReceiver");
            Method method = cls.getDeclaredMethod("initInterstitialAdReceiver",
                    new Class[]{InterstitialAd.class});
            method.setAccessible(true);
            return (AdAdapter) method.invoke(null, interstitialAd);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public static AdAdapter createBannerAd(BannerAd bannerAd) {
        try {
            Class<?> cls = Class.forName("b.a.aa.MoPubReceiver");
            Method method = cls.getDeclaredMethod("initBannerReceiver",
                    new Class[]{BannerAd.class});
            method.setAccessible(true);
            return (AdAdapter) method.invoke(null, bannerAd);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Called by MoPubBannerAd. It resolves initRBannerReceiver instead of initBannerReceiver, with
     * the same BannerAd parameter.
     */
    public static AdAdapter createRewardedBannerAd(BannerAd bannerAd) {
        try {
            Class<?> cls = Class.forName("b.a.aa.MoPubReceiver");
            Method method = cls.getDeclaredMethod("initRBannerReceiver",
                    new Class[]{BannerAd.class});
            method.setAccessible(true);
            return (AdAdapter) method.invoke(null, bannerAd);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Resolves initRInterstitialAdReceiver. MoPubRewardedInterstitialAd calls this method and
     * MoPubInterstitialAd calls createInterstitialAd, so the ad class chosen decides which
     * receiver method builds the adapter.
     */
    public static AdAdapter createRewardedInterstitialAd(InterstitialAd interstitialAd) {
        try {
            Class<?> cls = Class.forName("b.a.aa.MoPubReceiver");
            Method method = cls.getDeclaredMethod("initRInterstitialAdReceiver",
                    new Class[]{InterstitialAd.class});
            method.setAccessible(true);
            return (AdAdapter) method.invoke(null, interstitialAd);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Called by MoPubRewardedNativeAd, which reaches initRNativeAdReceiver here; MoPubNativeAd
     * reaches initNativeAdReceiver through createNativeAd.
     */
    public static AdAdapter createRewardedNativeAd(NativeAdConfig adConfig) {
        try {
            Class<?> cls = Class.forName("b.a.aa.MoPubReceiver");
            Method method = cls.getDeclaredMethod("initRNativeAdReceiver",
                    new Class[]{NativeAdConfig.class});
            method.setAccessible(true);
            return (AdAdapter) method.invoke(null, adConfig);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

}
