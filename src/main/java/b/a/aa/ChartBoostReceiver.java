/*
 * Starts the Chartboost SDK from an activity, passing the app id and the app signature that
 * startWithAppId requires.
 */
package b.a.aa;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

/**
 * Starts Chartboost for ChartBoostInitializer.
 */
public class ChartBoostReceiver {

    public static void initialize(Activity activity, String appId, String appSignature, boolean debug) {
        Chartboost.startWithAppId(activity, appId, appSignature);
    }
}
