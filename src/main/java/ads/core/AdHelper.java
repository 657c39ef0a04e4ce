/*
 * Entry point the app calls into the ad layer. init builds one AdConfig4 from fixed ids and hands
 * it, with the Application, to the AdConfig singleton; NoRecoveryActivity later reads that
 * Application back from AdConfig. loadInterstitial builds an AdInstance with three networks in
 * waterfall order and starts it. showAd3 shows that instance only once it has loaded.
 */
package ads.core;

import android.app.Application;
import android.content.Context;

import app.ads.AdConfig;
import app.ads.AdConfig4;
import app.ads.MoPubInterstitialAd;
import app.ads.TcashInterstitialAd;
import app.ads.VungleInterstitialAd;

/**
 * The app's way into the mediation layer: starting it, and the interstitial shown on Back.
 */
public class AdHelper {

    /** Starts every network with the app's ids. */
    public static void init(Application application) {
        // Each builder setter takes one network's id, and setKeys takes two values. The strings go
        // into the config exactly as written.
        AdConfig4 config = new AdConfig4.Builder()
                .setName("VideoGo")
                .setInterstitialId("videogo-mopub")
                .setSecret("videogo-tcash")
                .setUnitId("videogo-vungle")
                .setAppKey("videogo-unity")
                .setAppId("videogo-displayio")
                .setBannerId("videogo-ironsource")
                .setVideoId("videogo-mineto")
                .setKeys("videogo-chartboost", "videogo-chartboost-signature")
                .build();
        AdConfig.getInstance().init(application, config, null, false, false);
    }

    /** Loads the Back interstitial: MoPub first, then Tcash, then Vungle. */
    public static AdInstance loadInterstitial(Context context, AdLifecycleListener listener) {
        // The application context is kept, not the caller's, because the instance reloads after
        // every close and can outlive the Activity that asked for it.
        AdInstance adInstance = new AdInstance(context.getApplicationContext(), listener);
        // The order of the add calls is the waterfall order. Each placement id is paired with the
        // ad added in the same call.
        adInstance.add(new MoPubInterstitialAd(), "videogo_back_mopub");
        adInstance.add(new TcashInterstitialAd(), "videogo_back_tcash");
        adInstance.add(new VungleInterstitialAd(), "videogo_back_vungle");
        // The result arrives later through the listener, so the returned instance is normally not
        // yet valid.
        adInstance.load();
        return adInstance;
    }

    /** Shows the interstitial when one has loaded. */
    public static void showAd3(AdInstance adInstance) {
        // A null instance, or one still loading, is ignored without any signal, so a Back press
        // may call this at any time.
        if (adInstance != null && adInstance.isValid()) {
            adInstance.show();
        }
    }
}
