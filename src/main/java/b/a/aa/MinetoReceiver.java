/*
 * Sets the SdkCore singleton's debug flag first, then initialises it with the context and the app
 * key.
 */
package b.a.aa;

import android.content.Context;

import com.mineto.core.SdkCore;

/**
 * Starts the app's own ad SDK (com.mineto) for MinetoFactory.
 */
public class MinetoReceiver {

    public static void initMineto(Context context, String appKey, boolean debug) {
        SdkCore.getInstance().setDebugEnabled(debug);
        SdkCore.getInstance().init(context, appKey);
    }
}
