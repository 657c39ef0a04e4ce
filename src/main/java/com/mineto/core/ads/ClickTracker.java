/*
 * Polls visibility on the main thread. register stores a view with its data and schedules a check;
 * every CHECK_MILLIS the check splits a snapshot of the watched views into visible and invisible
 * maps, passes them to the callback, and schedules itself again. Polling stops by itself once no
 * views remain, and for good after release. Views are held as weak keys, so a discarded view drops
 * out without unregister.
 */
package com.mineto.core.ads;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Watches registered ad views on the main thread and tells its callback which are on screen (at
 * least half their area visible) and which are not, every CHECK_MILLIS while any view is
 * registered.
 */
public class ClickTracker<T> {
    /**
     * Polling period in milliseconds; at 100 the callback runs about ten times a second while any
     * view is registered.
     */
    private static final long CHECK_MILLIS = 100;

    public interface Callback<T> {
        void onViewsVisible(Map<View, T> visible, Map<View, T> invisible);

        void onDataCallback(Result<Object> result);
    }

    /**
     * Data a tracker may hand to its callback besides visibility.
     */
    public static class Result<T> {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<View, T> views = new WeakHashMap<>();
    /**
     * Identity hash of the callback that was current when each view was registered; identify reads
     * it back.
     */
    private final Map<View, Integer> owners = new WeakHashMap<>();
    private final Rect rect = new Rect();
    private Callback<T> callback;
    private boolean released;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (released || views.isEmpty()) {
                return;
            }
            Map<View, T> visible = new HashMap<>();
            Map<View, T> invisible = new HashMap<>();
            // Iterates a copy because the WeakHashMap may drop cleared keys while it is being
            // read.
            for (Map.Entry<View, T> entry : new HashMap<>(views).entrySet()) {
                (isVisible(entry.getKey()) ? visible : invisible).put(entry.getKey(), entry.getValue());
            }
            if (callback != null) {
                callback.onViewsVisible(visible, invisible);
            }
            // Rescheduling after the callback lets it unregister views or release first, in which
            // case schedule posts nothing.
            schedule();
        }
    };

    public ClickTracker(Context context) {
    }

    private boolean isVisible(View view) {
        // Computed as long so large dimensions cannot overflow int; the 2L factor below keeps that
        // side in long too.
        long area = (long) view.getWidth() * view.getHeight();
        if (!view.isShown() || area == 0 || !view.getGlobalVisibleRect(rect)) {
            return false;
        }
        // Visible when the on-screen rectangle covers at least half the view's area: a 100 by 100
        // view showing 100 by 50 gives 10000 against 10000 and counts, but 100 by 49 gives 9800
        // and does not.
        return 2L * rect.width() * rect.height() >= area;
    }

    private void schedule() {
        // Removing first keeps at most one check pending, however many registers or starts call
        // this.
        handler.removeCallbacks(check);
        if (!released && !views.isEmpty()) {
            handler.postDelayed(check, CHECK_MILLIS);
        }
    }

    public void start() {
        schedule();
    }

    public void setCallback(Callback<T> callback) {
        this.callback = callback;
    }

    /**
     * Watches the view for the current callback, whose identity hash identify(view) then returns.
     */
    public void register(View view, T data) {
        if (view == null) {
            return;
        }
        views.put(view, data);
        // Records whichever callback is set now, so set the callback before registering; with none
        // set, identityHashCode(null) is 0 and identify returns 0.
        owners.put(view, System.identityHashCode(callback));
        schedule();
    }

    public void unregister(View view) {
        views.remove(view);
        owners.remove(view);
    }

    public int identify(View view) {
        Integer owner = owners.get(view);
        // Also 0 for a view that was never registered or has been unregistered.
        return owner != null ? owner : 0;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        // Release cannot be undone: released is never cleared, so a later register stores the view
        // but schedules no check.
        released = true;
        handler.removeCallbacks(check);
        views.clear();
        owners.clear();
    }
}
