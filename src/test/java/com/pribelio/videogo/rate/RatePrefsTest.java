/*
 * Checks that RatePrefs counts launches through recordUserEnter in the application's preferences.
 * It reports the user as entered only once two launches are recorded, and stays entered after
 * further launches.
 */
package com.pribelio.videogo.rate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatePrefsTest {

    @Test
    public void enteredOnlyFromTheSecondLaunch() {
        Context context = RuntimeEnvironment.getApplication();
        // A fresh preference store reads as not entered.
        assertFalse(RatePrefs.hasEnteredApp(context));
        RatePrefs.recordUserEnter(context);
        assertFalse(RatePrefs.hasEnteredApp(context));
        RatePrefs.recordUserEnter(context);
        assertTrue(RatePrefs.hasEnteredApp(context));
        RatePrefs.recordUserEnter(context);
        assertTrue(RatePrefs.hasEnteredApp(context));
    }
}
