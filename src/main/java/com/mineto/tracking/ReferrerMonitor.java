/*
 * A process-wide broadcast receiver. Once init registers it on the application context for
 * package-added broadcasts, it logs each new package's name, and only in debug mode.
 */
package com.mineto.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mineto.util.Logger;

/**
 * Watches for apps installed while the SDK runs, the installs that ad clicks refer to the store.
 */
public class ReferrerMonitor extends BroadcastReceiver {
    private static final ReferrerMonitor instance = new ReferrerMonitor();
    private boolean registered;

    public static ReferrerMonitor getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        // The synchronized flag lets init be called any number of times while registering the
        // receiver only once.
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package broadcasts carry a package: URI, so without this scheme the filter matches
        // nothing.
        filter.addDataScheme("package");
        // Registering on the application context keeps the receiver alive past any single
        // activity.
        context.getApplicationContext().registerReceiver(this, filter);
        registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() != null) {
            // The scheme-specific part of a package: URI is the package name.
            Logger.logInfo("ReferrerMonitor", "installed: " + intent.getData().getSchemeSpecificPart());
        }
    }
}
