package com.pribelio.videogo.application;

import android.content.Context;

import org.ixtarix.slideshow.application.MVApplication;

/**
 * The app's Application: the slideshow start-up of MVApplication, and the app context for code
 * that has no Context of its own.
 */
public class VideoGoApplication extends MVApplication {

    private static Context appContext;

    @Override
    public void onCreate() {
        appContext = getApplicationContext();
        super.onCreate();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
