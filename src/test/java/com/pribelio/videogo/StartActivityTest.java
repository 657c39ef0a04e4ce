/*
 * Tests the splash StartActivity against the paused main looper clock. The first test checks the
 * application class, then that the splash starts MainActivity and finishes exactly at the
 * four-second mark. The second checks both privacy views. The third checks that backing out of the
 * splash early leaves nothing to start later.
 */
package com.pribelio.videogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pribelio.videogo.application.VideoGoApplication;

import org.ixtarix.instatextview.textview.VTInstaTextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void splashOpensHomeAfterFourSeconds() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof VideoGoApplication);
        // getTfList already holds two entries before any activity is built.
        assertEquals(2, VTInstaTextView.getTfList().size());

        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // 3900 ms is just short of the four-second mark, so nothing may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // The extra 100 ms brings the total to 4000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The home screen built from the splash's own intent shows its video entry button.
        assertEquals("Video", ((android.widget.Button) home.findViewById(R.id.main_video_entry)).getText().toString());
    }

    @Test
    public void privacyLinksOpenThePolicy() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        // getNextStartedActivity consumes the intent it returns, so each round checks only the
        // intent from its own click.
        for (int id : new int[] {R.id.tv_privacy, R.id.tv_privacy_hint}) {
            splash.findViewById(id).performClick();
            Intent intent = shadowOf(splash).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals("https://privacy.example/policy", intent.getDataString());
        }
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        // Back is pressed one second in, while the delayed start is still pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Four more seconds bring the clock to five, past the four-second mark, so a start left
        // pending would show up here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
