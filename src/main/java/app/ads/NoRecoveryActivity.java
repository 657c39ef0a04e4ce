/*
 * Tracks the resumed Activity through lifecycle callbacks and runs waiting callbacks against it.
 * On first use, runWithActivity registers one tracker on the Application that AdConfig reports,
 * and registers a new one if that Application changes. It then calls back at once when an Activity
 * is resumed, or queues the callback. onActivityResumed drains the queue, and onActivityPaused
 * clears the resumed reference. Lifecycle callbacks arrive on the main thread and nothing here is
 * locked, so runWithActivity belongs on that thread too.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the ad SDKs that need an Activity the one in front: at once when one is resumed, else when
 * the next one resumes. It follows the app's activities from the first call on.
 */
public class NoRecoveryActivity implements Application.ActivityLifecycleCallbacks {

    public interface ActivityCallback {
        void onActivityAvailable(Activity activity);
    }

    private static NoRecoveryActivity tracker;
    private Application application;
    private Activity resumed;
    private final List<ActivityCallback> waiting = new ArrayList<>();

    public static void runWithActivity(ActivityCallback callback) {
        // The cast requires AdConfig's context to be the Application object itself.
        Application application = (Application) AdConfig.getInstance().getContext();
        // A changed Application gets a fresh tracker; the old one stays registered with its own
        // application.
        if (tracker == null || tracker.application != application) {
            tracker = new NoRecoveryActivity();
            tracker.application = application;
            application.registerActivityLifecycleCallbacks(tracker);
        }
        // An Activity resumed before the first call is not known until the next resume, so early
        // callbacks wait for it.
        if (tracker.resumed != null) {
            callback.onActivityAvailable(tracker.resumed);
        } else {
            tracker.waiting.add(callback);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = activity;
        // Copying and then clearing means that a callback which calls runWithActivity again does
        // not change the list being iterated; it runs at once, because resumed is already set.
        List<ActivityCallback> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        for (ActivityCallback callback : callbacks) {
            callback.onActivityAvailable(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the tracked Activity clears the reference, so a pause of some other Activity cannot
        // wipe out the one now resumed.
        if (resumed == activity) {
            resumed = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
