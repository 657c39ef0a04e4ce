/*
 * Builds AdMob's banner and native adapters, each wrapping the caller's BannerAd or NativeAdConfig
 * so the adapter can read its host view and options from it.
 */
package b.a.aa;

import ad.admob.AdMobBannerAd;
import ad.admob.AdMobNativeAd;
import app.ads.core.AdAdapter;
import app.ads.core.BannerAd;
import app.ads.core.NativeAdConfig;

/**
 * AdMob's adapters, looked up by AdMobAdapterFactory.
 */
public class AdMobReceiver {

    public static AdAdapter initBannerReceiver(BannerAd bannerAd) {
        return new AdMobBannerAd(bannerAd);
    }

    public static AdAdapter initAdvancedNativeAdReceiver(NativeAdConfig config) {
        return new AdMobNativeAd(config);
    }
}
