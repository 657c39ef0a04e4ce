/*
 * Process-wide eager singleton holding the Application and the debug flag; LogUploader and
 * ServerConfig read the context from it. Nothing locks it, so init is meant to run once, before
 * any reader.
 */
package app.ads;

import android.app.Application;
import android.content.Context;

/**
 * Application context and debug switch of the ad libraries, set once at the app's start.
 */
public class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private Context context;
    private boolean debug;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    /**
     * Until this runs, getContext returns null and isDebug returns false.
     */
    public void init(Application application, boolean debug) {
        this.context = application;
        this.debug = debug;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }
}
