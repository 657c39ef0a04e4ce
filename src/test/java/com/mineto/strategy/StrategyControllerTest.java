/*
 * Checks that StrategyController takes a recent strategy from LocalStore instead of fetching one.
 * The test stores an AesUtil-encrypted strategy under st_da, sets st_me two hours back, starts the
 * controller and reads the parsed values straight away.
 */
package com.mineto.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mineto.SdkTestBase;
import com.mineto.database.LocalStore;
import com.mineto.util.AesUtil;
import com.mineto.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StrategyControllerTest extends SdkTestBase {

    @Test
    public void aStrategyFetchedWithinEightHoursIsReadFromTheStore() throws Exception {
        // Only the server is started, not the SDK, so StrategyController.start is the call under
        // test.
        server.start();
        String strategy = "{\"status\":{\"code\":200},\"infos\":{\"usa\":1,\"usb\":3,\"usc\":90},\"cfg_prog\":{\"countdown\":6}}";
        LocalStore.getInstance(app).put("st_da", AesUtil.encrypt(strategy));
        // The store is polled because put may return before the value can be read back.
        waitFor("stored", () -> LocalStore.getInstance(app).get("st_da") != null);
        PrefUtil.saveToDefault(app, "st_me", System.currentTimeMillis() - 2 * 3600 * 1000L);

        StrategyController.getInstance().start(app);

        // The stored usb value comes back as the interval and usc as the cache time; no wait
        // follows start, so the stored strategy is parsed before start returns.
        assertEquals(3, StrategyController.getInstance().getIntervalSeconds());
        assertEquals(90, StrategyController.getInstance().getCacheSeconds());
        assertEquals(6, StrategyController.getInstance().getProgConfig().getCountdownSeconds());
        // the next fetch is hours away
        assertFalse(requested("/infos"));
    }
}
