/*
 * Singleton that starts the game SDK through a receiver from UnityBridge.createUnityReceiver and
 * keeps the adapter for later calls. Unlike the ad classes, it does not extend BaseAd and has no
 * initialized flag. Each init call with a non-empty gameId therefore calls the adapter's init
 * again.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import app.ads.core.AdAdapter;
import app.ads.core.RewardedVideoAd;

public class UnityAdapter implements RewardedVideoAd {
    private AdAdapter adapter;
    private Context context;

    private static volatile UnityAdapter instance = null;

    public static UnityAdapter getInstance() {
        if (instance == null) {
            synchronized (UnityAdapter.class) {
                if (instance == null) {
                    instance = new UnityAdapter();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String gameId) {
        // A null or empty gameId returns before the context is stored or any adapter is looked up.
        if (TextUtils.isEmpty(gameId))
            return;

        this.context = context;

        if (adapter == null) {
            adapter = UnityBridge.createUnityReceiver(this);
        }

        if (adapter == null) {
            logMissingAdapter();
            return;
        }

        adapter.init(context, gameId, AdConfig.getInstance().isDebug());
    }

    private void logMissingAdapter() {
        LogUtils2.info("not found unityAdapter.jar/-1");
    }

    public void showAd() {

    }
}
