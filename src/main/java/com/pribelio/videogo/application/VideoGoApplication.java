/*
 * Application start-up, in order: store the application context in a static field, run
 * MVApplication's start-up, initialise the ad layer, load the Back interstitial, configure the
 * strategy SDK from three metadata values read through ProxySettings, and start the statistics
 * check.
 */
package com.pribelio.videogo.application;

import android.content.Context;

import ads.core.AdHelper;
import ads.core.AdInstance;
import app.ads.ProxySettings;
import app.ads.StatisticsAlarmReceiver;
import app.ads.StrategySdk;
import com.pribelio.videogo.ads.NoOpAdListener;

import org.ixtarix.slideshow.application.MVApplication;

/**
 * The app's Application: the slideshow start-up of MVApplication, the ad layer with its strategy
 * and statistics, and the app context for code that has no Context of its own.
 */
public class VideoGoApplication extends MVApplication {

    private static Context appContext;

    /** The interstitial shown on Back (BackAdHandler), loaded at the start. */
    public AdInstance adInstance;

    @Override
    public void onCreate() {
        // Set before super.onCreate so that code run during MVApplication's start-up can already
        // use getAppContext.
        appContext = getApplicationContext();
        super.onCreate();
        // The ad layer is initialised before the interstitial is requested from it.
        AdHelper.init(this);
        // NoOpAdListener means the load result is not acted on here; BackAdHandler uses adInstance
        // later.
        adInstance = AdHelper.loadInterstitial(this, new NoOpAdListener());
        StrategySdk.initConfig(ProxySettings.getMetaData(this, "strategy_server_url"),
                ProxySettings.getMetaData(this, "strategy_public_key"),
                ProxySettings.getMetaData(this, "strategy_secret_key"));
        StatisticsAlarmReceiver.getInstance(this).checkSafely();
    }

    /**
     * Null until onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
