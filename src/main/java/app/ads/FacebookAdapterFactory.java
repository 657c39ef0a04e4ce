/*
 * Creates AdAdapter instances for six ad formats by calling static factory methods on
 * b.a.aa.FacebookReceiver through reflection. Each create method names one receiver method and its
 * single parameter type, makes it accessible, invokes it with a null target and casts the result.
 * The native and native-banner methods both take NativeAdConfig, and the standard and rectangle
 * banner methods both take BannerAd. For those pairs, only the looked-up method name decides which
 * receiver method runs. Any exception is printed and null is returned.
 */
package app.ads;

import app.ads.core.AdAdapter;
import app.ads.core.BannerAd;
import app.ads.core.InterstitialAd;
import app.ads.core.NativeAdConfig;
import app.ads.core.RewardedVideoAd;

import java.lang.reflect.Method;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class FacebookAdapterFactory {

    public static AdAdapter createNativeAd(NativeAdConfig adConfig) {
        try {
            Class<?> cls = Class.forName("b.a.aa.FacebookReceiver");
            Method method = cls.getDeclaredMethod("initNativeAdReceiver",
                    new Class[]{NativeAdConfig.class});
            method.setAccessible(true);
            // The cast is inside the try, so a receiver returning a non-AdAdapter raises
            // ClassCastException and yields null, the same as a missing class.
            return (AdAdapter) method.invoke(null, adConfig);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public static AdAdapter createInterstitialAd(InterstitialAd interstitialAd) {
        try {
            Class<?> cls = Class.forName("b.a.aa.FacebookReceiver");
            Method method = cls.getDeclaredMethod("initInterstitialAdReceiver",
                    new Class[]{InterstitialAd.class});
            method.setAccessible(true);
            return (AdAdapter) method.invoke(null, interstitialAd);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Takes the same NativeAdConfig as createNativeAd; only the resolved name,
     * initNativeBannerAdReceiver, differs.
     */
    public static AdAdapter createNativeBannerAd(NativeAdConfig adConfig) {
        try {
            Class<?> cls = Class.forName("b.a.aa.FacebookReceiver");
            Method method = cls.getDeclaredMethod("initNativeBannerAdReceiver",
                    new Class[]{NativeAdConfig.class});
            method.setAccessible(true);
            return (AdAdapter) method.invoke(null, adConfig);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public static AdAdapter createStandardBannerAd(BannerAd bannerAd) {
        try {
            Class<?> cls = Class.forName("b.a.aa.FacebookReceiver");
            Method method = cls.getDeclaredMethod("initStandardBannerReceiver",
                    new Class[]{BannerAd.class});
            method.setAccessible(true);
            return (AdAdapter) method.invoke(null, bannerAd);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Mirrors createStandardBannerAd but resolves initRectangleBannerReceiver. Either method
     * accepts any BannerAd, so the caller chooses the receiver method by choosing which factory
     * method to call.
     */
    public static AdAdapter createRectangleBannerAd(BannerAd bannerAd) {
        try {
            Class<?> cls = Class.forName("b.a.aa.FacebookReceiver");
            Method method = cls.getDeclaredMethod("initRectangleBannerReceiver",
                    new Class[]{BannerAd.class});
            method.setAccessible(true);
            return (AdAdapter) method.invoke(null, bannerAd);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public static AdAdapter createRewardedVideoAd(RewardedVideoAd rewardedVideoAd) {
        try {
            Class<?> cls = Class.forName("b.a.aa.FacebookReceiver");
            Method method = cls.getDeclaredMethod("initRewardedVideoAdReceiver",
                    new Class[]{RewardedVideoAd.class});
            method.setAccessible(true);
            return (AdAdapter) method.invoke(null, rewardedVideoAd);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

}
