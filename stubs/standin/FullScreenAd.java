// Shared by the full-screen ad stand-ins in stubs/ (MoPub, Tcash, Unity, Vungle): an ad that loads
// on the main thread unless its network reports an error, and shows in AdActivity.
package standin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {

    public interface Listener {
        void onLoaded();

        void onFailed(String error);

        void onShown();

        void onClicked();

        void onDismissed();
    }

    final String placementId;
    Listener listener;
    private boolean ready;

    protected FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    /** Null when the network fills this ad, else why it doesn't. */
    protected abstract String loadError();

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String error = loadError();
                if (error != null) {
                    listener.onFailed(error);
                } else {
                    ready = true;
                    listener.onLoaded();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Each loaded ad shows once. */
    public void show(Context context) {
        if (!ready) {
            return;
        }
        ready = false;
        AdActivity.showing = this;
        context.startActivity(new Intent(context, AdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void destroy() {
        ready = false;
    }
}
