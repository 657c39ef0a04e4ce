/*
 * Checks that starting SdkCore fetches the strategy from the server, applies the request limit and
 * countdown the server was told to send, and tells the GDPR listener. It also checks that the
 * strategy is stored encrypted in LocalStore under st_da.
 */
package com.mineto.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mineto.SdkTestBase;
import com.mineto.database.LocalStore;
import com.mineto.strategy.StrategyController;
import com.mineto.util.AesUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest extends SdkTestBase {

    @Test
    public void initFetchesParsesAndStoresTheStrategy() throws Exception {
        // These values must come back through the strategy: 7 as interval seconds and 600 as cache
        // seconds.
        server.setRequestLimit(7, 600);
        server.setCountdownSeconds(4);
        final List<Boolean> gdpr = new ArrayList<>();
        SdkCore.getInstance().setGdprListener(gdpr::add);

        startSdk();
        waitFor("GDPR listener told", () -> !gdpr.isEmpty());

        StrategyController strategy = StrategyController.getInstance();
        assertEquals(Boolean.TRUE, gdpr.get(0));
        assertEquals(7, strategy.getIntervalSeconds());
        assertEquals(600, strategy.getCacheSeconds());
        assertEquals(4, strategy.getProgConfig().getCountdownSeconds());
        assertTrue(strategy.getStrategyConfig().isEnabled());
        waitFor("strategy stored", () -> LocalStore.getInstance(app).get("st_da") != null);
        JSONObject stored = new JSONObject(AesUtil.decrypt(LocalStore.getInstance(app).get("st_da")));
        // The stored copy keeps the raw response, in which the interval appears as usb under
        // infos.
        assertEquals(7, stored.getJSONObject("infos").getInt("usb"));
        assertNotNull(SdkCore.getInstance().getUuid(app));
    }
}
