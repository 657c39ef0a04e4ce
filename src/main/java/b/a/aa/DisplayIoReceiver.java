/*
 * Starts the Display.io SDK with a context and an app id in one static call.
 */
package b.a.aa;

import android.content.Context;

import com.displayio.sdk.DisplayIo;

/**
 * Starts Display.io for DisplayIoFactory.
 */
public class DisplayIoReceiver {

    public static void initDisplayIo(Context context, String appId, boolean debug) {
        DisplayIo.init(context, appId);
    }
}
