/*
 * Tests the full-screen ad shown on Back from MainActivity, which is started from the application.
 * Each press builds a fresh home screen, so the every-other-press rhythm is not held by one
 * activity instance. Load errors are injected through static setLoadError calls on the three
 * network classes and cleared after each test. The second test replaces the application's
 * adInstance with one loaded through AdHelper, so its lifecycle events land in recorder.
 */
package com.pribelio.videogo.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import ads.core.AdHelper;
import ads.core.AdInstance;
import ads.core.AdLifecycleListener;
import com.mopub.mobileads.MoPub;
import com.pribelio.videogo.MainActivity;
import com.pribelio.videogo.application.VideoGoApplication;
import com.tcash.sdk.Tcash;
import com.vungle.warren.Vungle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.AdActivity;

@RunWith(RobolectricTestRunner.class)
public class BackAdHandlerTest {

    /**
     * JUnit builds a new instance for each test, so events starts empty in each.
     */
    private final VideoGoApplication app = (VideoGoApplication) RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    /**
     * release is left empty; the other callbacks record names, and onAdError records the message
     * itself so its wording can be checked.
     */
    private final AdLifecycleListener recorder = new AdLifecycleListener() {
        public void release() {
        }

        public void onAdLoaded(AdInstance adInstance) {
            events.add("loaded");
        }

        public void onAdError(String msg) {
            events.add(msg);
        }

        public void onAdDisplayed(AdInstance adInstance) {
            events.add("displayed");
        }

        public void onAdDismissed(AdInstance adInstance) {
            events.add("dismissed");
        }
    };

    /**
     * setLoadError is static, so without this a failure set in one test would reach the next.
     */
    @After
    public void networksFillAgain() {
        MoPub.setLoadError(null);
        Tcash.setLoadError(null);
        Vungle.setLoadError(null);
    }

    private MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work that MainActivity posted during setup before Back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The full-screen ad Back opened, or null. */
    private Intent pressBack() {
        home().onBackPressed();
        // The ad is started from the application context, so the intent comes from the
        // application's shadow.
        return shadowOf(app).getNextStartedActivity();
    }

    private String showAndClose(Intent shown) {
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, shown).setup();
        ViewGroup content = ad.get().findViewById(android.R.id.content);
        // AdActivity's first content child is a TextView naming the placement, and that text is
        // returned.
        String text = ((TextView) content.getChildAt(0)).getText().toString();
        ad.get().finish();
        ad.pause().stop().destroy();
        // Idling after destroy delivers the dismissal and whatever is posted in response, ready
        // for the next press.
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    @Test
    public void backShowsThePreloadedInterstitialEveryOtherPress() {
        assertEquals("Ad · videogo_back_mopub", showAndClose(pressBack()));
        // The second press opens nothing.
        assertNull(pressBack());
        // The third press shows the same placement again, so an interstitial is ready again after
        // the first was dismissed.
        assertEquals("Ad · videogo_back_mopub", showAndClose(pressBack()));
    }

    @Test
    public void aNetworkThatFailsGivesWayToTheNextUntilNoneIsLeft() {
        MoPub.setLoadError("no fill");
        app.adInstance = AdHelper.loadInterstitial(app, recorder);
        // With the first network failing, the next in order fills.
        assertEquals("Ad · videogo_back_tcash", showAndClose(pressBack()));
        // A single loaded and no error message: a network that gives way to the next is not
        // reported to the listener.
        assertEquals("[loaded, displayed, dismissed]", events.toString());

        Tcash.setLoadError("no fill");
        Vungle.setLoadError("no fill");
        app.adInstance = AdHelper.loadInterstitial(app, recorder);
        assertNull(pressBack());
        // With all three failing, onAdError gets one message naming every network tried, in the
        // order they were tried.
        assertEquals("no fill from [mop_ins, tcash_ins, vungle_ins]", events.get(events.size() - 1));
    }
}
