/*
 * Checks when the rate prompt appears and what its rate button does, by driving
 * RateManager.maybeShowRate against one Robolectric activity. Every check goes through
 * promptAfter, which first clears the dialog record, so a null result means that one call showed
 * nothing.
 */
package com.pribelio.videogo.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.pribelio.videogo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateManagerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns the dialog shown by this single call, or null. Without the reset, a dialog from an
     * earlier call would be returned again.
     */
    private Dialog promptAfter(RateManager manager) {
        ShadowDialog.reset();
        manager.maybeShowRate(activity);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void homePromptsAtMostTwiceWithTwoSkippedCallsBetween() {
        RateManager home = new RateManager(false);
        assertTrue(promptAfter(home) instanceof RatePromptDialog);
        assertNull(promptAfter(home));
        assertNull(promptAfter(home));
        // The fourth call prompts again: calls one and four show, two and three are skipped, and
        // every call after that stays silent.
        assertTrue(promptAfter(home) instanceof RatePromptDialog);
        for (int i = 0; i < 4; i++) {
            assertNull(promptAfter(home));
        }
    }

    @Test
    public void strictPositionNeedsPositionTwo() {
        assertNull(promptAfter(new RateManager(true)));
    }

    @Test
    public void rateOpensTheStoreAndStopsPrompts() {
        Dialog dialog = promptAfter(new RateManager(false));
        dialog.findViewById(R.id.rate_now).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.pribelio.videogo", intent.getDataString());
        assertFalse(dialog.isShowing());
        assertFalse(RatePrefs.shouldShowRate(activity));
    }
}
