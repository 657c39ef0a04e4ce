/*
 * Tests the request limit that the strategy server sets for ad loads. The first test lets one
 * batch through and checks that a second loadAds in the same window is refused with ERR_2003. The
 * second seeds the stored counter with an expired window and checks that counting starts again
 * from there.
 */
package com.mineto.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mineto.MinetoAdError;
import com.mineto.SdkTestBase;
import com.mineto.nativead.NativeAds;
import com.mineto.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdLimiterTest extends SdkTestBase {

    @Test
    public void requestsPastTheStrategyLimitAreRefused() throws Exception {
        // One request per 3600-second window, so the second loadAds below falls in the same
        // window.
        server.setRequestLimit(1, 3600);
        startSdk();
        final List<String> events = new CopyOnWriteArrayList<>();
        NativeAds ads = nativeAds(events);

        ads.loadAds();
        waitFor("batch loaded", () -> events.contains("loaded"));
        assertEquals(2, ads.getNativeAdsCount());
        assertEquals("Ad natives-1-0", ads.nextNativeAd().getAdTitle());
        assertEquals("Ad natives-1-1", ads.nextNativeAd().getAdTitle());
        assertNull(ads.nextNativeAd());

        ads.loadAds();
        // Checked right after loadAds with no wait, so the refusal reaches the listener before the
        // call returns; index 1 is the event straight after loaded.
        assertEquals("error " + MinetoAdError.ERR_2003, events.get(1));
    }

    @Test
    public void aNewWindowStartsTheCountAgain() throws Exception {
        server.setRequestLimit(1, 60);
        startSdk();
        long twoMinutesAgo = System.currentTimeMillis() - 120 * 1000L;
        // The stored value is a count and a start time in millis joined by an underscore; a count
        // of 5 from two minutes ago lies outside the 60-second window set above.
        PrefUtil.saveToDefault(app, "ad_limit", "5_" + twoMinutesAgo);

        assertTrue(AdLimiter.getInstance().isAllowed(app));
        assertFalse(AdLimiter.getInstance().isAllowed(app));
        // The prefix 2_ shows that both calls after the reset were counted, the refused one
        // included.
        assertTrue(((String) PrefUtil.loadFromDefault(app, "ad_limit", "")).startsWith("2_"));
    }
}
