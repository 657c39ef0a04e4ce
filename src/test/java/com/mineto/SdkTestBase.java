/*
 * Base class for SDK tests: before each test it clears the SDK's static singletons and opens a
 * MinetoAdServer, and after each test it closes the server. A test calls startSdk to start serving
 * and initialise SdkCore. It then uses waitFor to drive the main looper until some request or
 * callback shows up, and requested checks the server's request log.
 */
package com.mineto;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.mineto.MinetoAdError;
import com.mineto.core.AdLauncher;
import com.mineto.core.PreloadManager;
import com.mineto.core.SdkCore;
import com.mineto.database.LocalStore;
import com.mineto.database.QuarkDbHelper;
import com.mineto.image.ImageManager;
import com.mineto.nativead.NativeAds;
import com.mineto.nativead.NativeAdsListener;
import com.mineto.server.MinetoAdServer;
import com.mineto.strategy.StrategyController;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the SDK against the stand-in ad server. The SDK's singletons hold the application, and
 * Robolectric makes a new one per test, so they are dropped before each test. The SDK needs no
 * more of the app than a plain Application.
 */
@Config(application = Application.class)
public abstract class SdkTestBase {
    protected Application app;
    protected MinetoAdServer server;

    @Before
    public void startServer() throws Exception {
        // Each class must have a static field named instance, or setup fails with
        // NoSuchFieldException. Clearing these fields makes getInstance build a new object against
        // the new application.
        for (Class<?> c : new Class<?>[]{SdkCore.class, StrategyController.class, AdLauncher.class,
                QuarkDbHelper.class, LocalStore.class, ImageManager.class, PreloadManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        // a file that holds no image (or none at all) decodes to null, as on a device
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        server = new MinetoAdServer();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /** Starts the server and the SDK and waits for the strategy. */
    protected void startSdk() throws Exception {
        // Serving starts before init, so the strategy request that init sends can be answered.
        server.start();
        SdkCore.getInstance().init(app, "test-app-key");
        // Waits for both the /infos request and a non-empty search item, so the response has been
        // parsed and applied, not merely requested.
        waitFor("strategy fetched", () -> requested("/infos") && StrategyController.getInstance().getSearchItem().length() > 0);
    }

    /** Two-ad batches of "natives-1", whose listener records "loaded" or "error <code>". */
    protected NativeAds nativeAds(final List<String> events) {
        NativeAds ads = new NativeAds(app, "natives-1", 2);
        ads.setNativeAdsListener(new NativeAdsListener() {
            @Override
            public void onError(MinetoAdError error) {
                events.add("error " + error.getErrCode());
            }

            @Override
            public void onAdsLoaded() {
                events.add("loaded");
            }
        });
        return ads;
    }

    /** Puts the Play Store on the device, so store links open in it. */
    protected void installPlayStore() {
        PackageInfo store = new PackageInfo();
        // With this package installed, store links resolve to it, and the activity started after a
        // click targets this package.
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    protected boolean requested(String path) {
        // Matches by substring, so a path also matches longer paths and query strings that contain
        // it.
        for (String request : server.requests()) {
            if (request.contains(path)) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper (its clock too) until the condition holds. */
    protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Allows twenty seconds of wall-clock time; after that the assert fails and lists every
        // request seen so far.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for: " + what + " " + server.requests(), System.currentTimeMillis() < end);
            // Idling for 50 ms also advances the looper clock, which fires delayed tasks; the
            // short sleep lets background threads make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
