package com.pribelio.videogo.application;

import android.content.Context;

import ads.core.AdHelper;
import ads.core.AdInstance;
import com.pribelio.videogo.ads.NoOpAdListener;

import org.ixtarix.slideshow.application.MVApplication;

/**
 * The app's Application: the slideshow start-up of MVApplication, and the app context for code
 * that has no Context of its own.
 */
public class VideoGoApplication extends MVApplication {

    private static Context appContext;

    /** The interstitial shown on Back (BackAdHandler), loaded at the start. */
    public AdInstance adInstance;

    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        super.onCreate();
        AdHelper.init(this);
        adInstance = AdHelper.loadInterstitial(this, new NoOpAdListener());
    }

    public static Context getAppContext() {
        return appContext;
    }
}
