/*
 * Drives an interstitial ad from load to close against the server inherited from SdkTestBase.
 * loadedAd sets the countdown on that server, starts the SDK, loads the ad and waits for the
 * listener's loaded event. showAd only queues an activity start, so each test takes that intent
 * and runs InterstitialAdActivity's lifecycle by hand through an ActivityController. AdEvents
 * records each callback as a string in order, which lets the tests assert the exact sequence.
 */
package com.mineto.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.mineto.AdEvents;
import com.mineto.SdkTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest extends SdkTestBase {

    /**
     * JUnit builds a new test instance for each test method, so each test starts with an empty
     * event list.
     */
    private final AdEvents listener = new AdEvents();

    /** Ad "inter-1", loaded with the given countdown; its events go to listener. */
    private InterstitialAd loadedAd(int countdownSeconds) throws Exception {
        // The countdown is set before startSdk and loading, so the ad loaded here carries it:
        // loadedAd(1) later shows "1".
        server.setCountdownSeconds(countdownSeconds);
        startSdk();
        InterstitialAd ad = new InterstitialAd(app, "inter-1");
        ad.setInterstitialAdListener(listener);
        ad.loadAd();
        // Loading is asynchronous; this blocks until the event naming the ad id, "loaded inter-1",
        // is recorded.
        waitFor("loaded", () -> listener.events.contains("loaded inter-1"));
        return ad;
    }

    @Test
    public void interstitialShowsCountsDownAndCloses() throws Exception {
        InterstitialAd ad = loadedAd(1);
        assertTrue(ad.isLoaded());
        ad.showAd();

        // The started intent is taken from the shadow application's queue and used to build the
        // activity, so the activity receives what showAd put in it.
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), launch.getComponent().getClassName());
        // the countdown's timer ticks in real time and posts to the main looper, which create() does not run
        ActivityController<InterstitialAdActivity> controller = Robolectric.buildActivity(InterstitialAdActivity.class, launch).create();
        ViewGroup root = (ViewGroup) controller.get().findViewById(android.R.id.content);
        ViewGroup layout = (ViewGroup) root.getChildAt(0);
        CloseButton close = null;
        CountdownView countdown = null;
        // Children are matched by type, not by id; each match overwrites the variable, so the last
        // matching child wins.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            close = child instanceof CloseButton ? (CloseButton) child : close;
            countdown = child instanceof CountdownView ? (CountdownView) child : countdown;
        }
        assertNotNull(close);
        // While the countdown runs, close is hidden and the countdown shows the starting seconds;
        // "impression" is already recorded after create() alone.
        assertEquals(View.GONE, close.getVisibility());
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("1", countdown.getText().toString());
        assertEquals(Arrays.asList("loaded inter-1", "impression"), listener.events);
        // The impression stat request is awaited only after start, resume and visible have run.
        controller.start().resume().visible();
        waitFor("impression stat", () -> requested("/stat/impression?ad=inter-1-0"));

        final CloseButton closeButton = close;
        // Once the one-second countdown ends, close appears and the countdown hides.
        waitFor("countdown over", () -> closeButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, countdown.getVisibility());
        closeButton.performClick();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        // "closed" is checked after destroy, as the third event after "loaded" and "impression".
        assertEquals("closed", listener.events.get(2));
        // the ad shown is used up until the next load
        assertFalse(ad.isLoaded());
    }

    @Test
    public void closeAfterAReturnFromTheBackgroundIsReported() throws Exception {
        // A zero countdown means the test never has to wait for close to appear.
        InterstitialAd ad = loadedAd(0);
        ad.showAd();

        ActivityController<InterstitialAdActivity> controller =
                Robolectric.buildActivity(InterstitialAdActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Sends the activity to the background and back, saving instance state on the way, before
        // it is finished.
        controller.pause().stop().saveInstanceState(new Bundle()).restart().start().resume();
        // The activity is finished directly rather than through the close button; "closed" is
        // looked for anywhere in the list, not at a fixed position.
        controller.get().finish();
        controller.pause().stop().destroy();
        assertTrue(listener.events.contains("closed"));
    }
}
