/*
 * Starts the IronSource SDK from an activity with the app key.
 */
package b.a.aa;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;

/**
 * Starts IronSource for IronSourceFactory.
 */
public class IronSourceReceiver {

    public static void initialize(Activity activity, String appKey, boolean debug) {
        IronSource.init(activity, appKey);
    }
}
