package app.ads;

import android.app.Application;
import android.content.Context;

/**
 * The application context and debug flag of the ad layer, set by AdConfig.init.
 */
public class AppContextHolder {

    private static final AppContextHolder INSTANCE = new AppContextHolder();

    private Context context;
    private boolean debug;

    public static AppContextHolder getInstance() {
        return INSTANCE;
    }

    public void init(Application application, boolean debug) {
        this.context = application;
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public Context getContext() {
        return context;
    }
}
