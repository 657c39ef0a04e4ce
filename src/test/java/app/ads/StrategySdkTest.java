/*
 * Tests StrategySdk against a local AdServer set up from the app's strategy metadata, with a
 * strategy stored for id 16. The callback copies whatever arrives into fields, and fetch clears
 * them and then polls until one is set, so each test reads exactly one result. The from value
 * records the source: 1 after a network fetch, 0 from the cache, and 2 in the failure where the
 * server is down.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ads.server.AdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StrategySdkTest {

    private Application app;
    private AdServer server;
    private String url;
    private String publicKey;
    private String secretKey;
    private JSONObject strategy;
    private int fromNet;
    private ErrorCode error;

    private final StrategyCallback callback = new StrategyCallback() {
        @Override
        public void onSuccess(JSONObject json, int from) {
            strategy = json;
            fromNet = from;
        }

        @Override
        public void onFailure(ErrorCode code, int from) {
            error = code;
            fromNet = from;
        }
    };

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        url = ProxySettings.getMetaData(app, "strategy_server_url");
        publicKey = ProxySettings.getMetaData(app, "strategy_public_key");
        secretKey = ProxySettings.getMetaData(app, "strategy_secret_key");
        server = new AdServer(Uri.parse(url).getPort(), publicKey, secretKey, "upload-key");
        // The server keeps this strategy under id 16, and the client hands it back wrapped as
        // service_16.
        server.putStrategy(16, new JSONObject().put("configs", new JSONArray().put(new JSONObject().put("ad", "banner"))));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fetchesStrategyFromServerThenFromCache() throws Exception {
        StrategySdk.initConfig(url, publicKey, secretKey);
        fetch(new StrategyRequest("videogo", callback).setIds(16));
        assertEquals(1, fromNet);
        assertEquals("banner", strategy.getJSONObject("service_16").getJSONArray("configs").getJSONObject(0).getString("ad"));

        // With the server stopped, the second fetch can only be answered from what the first one
        // cached.
        server.stop();
        strategy = null;
        fetch(new StrategyRequest("videogo", callback).setIds(16));
        assertEquals(0, fromNet);
        assertNotNull(strategy.getJSONObject("service_16"));
    }

    @Test
    public void wrongSecretAndNoCacheFails() {
        // A secret that differs from the server's makes the exchange fail, and id 17 has no cached
        // copy, so the error surfaces as INTERNAL_ERROR.
        StrategySdk.initConfig(url, publicKey, "another-secret-key");
        fetch(new StrategyRequest("videogo", callback).setIds(17));
        assertEquals(ErrorCode.INTERNAL_ERROR, error);
    }

    @Test
    public void serverDownAndNoCacheFailsWithPastDataError() {
        server.stop();
        StrategySdk.initConfig(url, publicKey, secretKey);
        fetch(new StrategyRequest("videogo", callback).setIds(18));
        assertEquals(ErrorCode.PAST_DATA_ERROR, error);
        assertEquals(2, fromNet);
    }

    private void fetch(StrategyRequest request) {
        // Both fields are cleared first, so a value left by an earlier fetch cannot end the wait
        // early.
        strategy = null;
        error = null;
        StrategySdk.getInstance(app).fetchStrategy(request);
        AdsTestSupport.until(() -> strategy != null || error != null);
    }
}
