/*
 * Lazily created singleton that starts the SDK through an adapter from
 * TcashAdapterFactory.createTcashAdapter, at most once per process because the flag is static.
 */
package app.ads;

import android.app.Activity;
import android.text.TextUtils;

import app.ads.core.AdAdapter;

public class TcashSdkInitializer {
    private AdAdapter adapter;

    /**
     * volatile lets the double-checked getInstance see a fully built instance without taking the
     * lock after the first call.
     */
    private static volatile TcashSdkInitializer instance = null;

    public static TcashSdkInitializer getInstance() {
        if (instance == null) {
            synchronized (TcashSdkInitializer.class) {
                if (instance == null) {
                    instance = new TcashSdkInitializer();
                }
            }
        }
        return instance;
    }

    private static boolean initialized = false;

    public void init(final Activity activity, final String appId) {
        // A null or empty appId, or an earlier successful init, ends the call at once. A failed
        // adapter lookup leaves initialized false, so a later call retries.
        if (TextUtils.isEmpty(appId) || initialized) {
            return;
        }

        if (adapter == null) {
            adapter = TcashAdapterFactory.createTcashAdapter();
        }

        if (adapter == null) {
            LogUtils2.info("not found tcashAdapter.jar/-1");
            return;
        }

        adapter.init(activity, appId, AdConfig.getInstance().isDebug());
        initialized = true;
    }

}
