/*
 * Builds ad adapters for native, interstitial, banner and rewarded-video ads by calling static
 * factory methods on the class b.a.aa.AdMobReceiver through reflection. Each method resolves that
 * class, then finds one method by exact name whose single parameter is the given ad type. It makes
 * that method accessible, invokes it with a null target and casts the result to AdAdapter. Any
 * exception on that path is printed and becomes a null return, so callers must treat null as no
 * adapter.
 */
package app.ads;

import app.ads.core.AdAdapter;
import app.ads.core.BannerAd;
import app.ads.core.InterstitialAd;
import app.ads.core.NativeAdConfig;
import app.ads.core.RewardedVideoAd;

import java.lang.reflect.Method;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

// Receivers are looked up by name so a missing adapter jar only yields null
public class AdMobAdapterFactory {

    /**
     * The receiver method looked up here is initAdvancedNativeAdReceiver, not
     * initNativeAdReceiver. The receiver must declare that exact name with a single NativeAdConfig
     * parameter, or the lookup throws and null is returned.
     */
    public static AdAdapter createNativeAd(NativeAdConfig config) {
        try {
            Class<?> cls = Class.forName("b.a.aa.AdMobReceiver");
            Method method = cls.getDeclaredMethod("initAdvancedNativeAdReceiver",
                    new Class[]{NativeAdConfig.class});
            method.setAccessible(true);
            // The cast sits inside the try, so a receiver that returns another type ends in the
            // same printed exception and null return as a missing class.
            return (AdAdapter) method.invoke(null, config);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public static AdAdapter createInterstitialAd(InterstitialAd interstitialAd) {
        try {
            Class<?> cls = Class.forName("b.a.aa.AdMobReceiver");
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
            Class<?> cls = Class.forName("b.a.aa.AdMobReceiver");
            Method method = cls.getDeclaredMethod("initBannerReceiver",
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
            Class<?> cls = Class.forName("b.a.aa.AdMobReceiver");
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
