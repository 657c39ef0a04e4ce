// Shared by the full-screen ad stand-ins in stubs/ (MoPub, Tcash, Unity, Vungle): an ad that loads
// on the main thread unless its network reports an error, and shows as a dialog holding the
// placeholder; a tap is a click, dismissing the dialog closes the ad.
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class FullScreenAd {

    public interface Listener {
        void onLoaded();

        void onFailed(String error);

        void onShown();

        void onClicked();

        void onDismissed();
    }

    private final String placementId;
    private Listener listener;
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

    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = AdPlaceholder.create(activity, placementId);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked();
            }
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onDismissed();
            }
        });
        dialog.show();
        listener.onShown();
    }

    public void destroy() {
        ready = false;
    }
}
