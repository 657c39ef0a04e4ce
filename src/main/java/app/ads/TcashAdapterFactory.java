/*
 * Calls static factories on b.a.aa.TcashReceiver through reflection: one for an interstitial
 * adapter, one for a rewarded-video adapter and one for an adapter that takes no ad. Each method
 * resolves the receiver method by exact name and parameters, invokes it with a null target and
 * casts the result. Any exception is printed and null is returned.
 */
package app.ads;

import app.ads.core.AdAdapter;
import app.ads.core.InterstitialAd;
import app.ads.core.RewardedVideoAd;

import java.lang.reflect.Method;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class TcashAdapterFactory {

    public static AdAdapter createInterstitialAd(InterstitialAd interstitialAd) {
        try {
            Class<?> cls = Class.forName("b.a.aa.TcashReceiver");
            Method method = cls.getDeclaredMethod("initInterstitialAdReceiver",
                    new Class[]{InterstitialAd.class});
            method.setAccessible(true);
            return (AdAdapter) method.invoke(null, interstitialAd);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public static AdAdapter createRewardedVideoAd(RewardedVideoAd rewardedVideoAd) {
        try {
            Class<?> cls = Class.forName("b.a.aa.TcashReceiver");
            Method method = cls.getDeclaredMethod("initRewardedVideoAdReceiver",
                    new Class[]{RewardedVideoAd.class});
            method.setAccessible(true);
            return (AdAdapter) method.invoke(null, rewardedVideoAd);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Resolves the no-argument initTcash, so the returned adapter is not bound to any ad object.
     * TcashSdkInitializer calls this method and then calls the adapter's init.
     */
    public static AdAdapter createTcashAdapter() {
        try {
            Class<?> cls = Class.forName("b.a.aa.TcashReceiver");
            Method method = cls.getDeclaredMethod("initTcash");
            method.setAccessible(true);
            return (AdAdapter) method.invoke(null);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

}
