/*
 * Exercises native ads against the test server. The first test follows one NativeAd from load
 * through its assets, the cover preload, registration on a view tree, impression and click, down
 * to the store intent that the click's redirects end in. The second uses the NativeAds batch from
 * SdkTestBase to check that a second batch is read from its start.
 */
package com.mineto.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mineto.MinetoAdError;
import com.mineto.SdkTestBase;
import com.mineto.server.MinetoAdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NativeAdTest extends SdkTestBase {

    @Test
    public void nativeAdLoadsShowsItsCoverAndTracks() throws Exception {
        startSdk();
        final List<String> events = new CopyOnWriteArrayList<>();
        NativeAd ad = new NativeAd(app, "native-1");
        // Each callback is recorded as a plain string, so later checks can test both membership
        // and position.
        ad.setNativeAdListener(new NativeAdListener() {
            @Override
            public void onError(NativeAd ad, MinetoAdError error) {
                events.add("error " + error.getErrCode());
            }

            @Override
            public void onAdLoaded(NativeAd ad) {
                events.add("loaded");
            }

            @Override
            public void adImpression(NativeAd ad) {
                events.add("impression");
            }

            @Override
            public void adClicked(NativeAd ad) {
                events.add("clicked");
            }
        });

        ad.loadAd();
        waitFor("loaded", () -> events.contains("loaded"));
        assertTrue(ad.isLoaded());
        assertEquals("Ad native-1-0", ad.getAdTitle());
        assertEquals("INSTALL", ad.getCTAText());
        // A delta of 0 works because 4.5 is exact in float.
        assertEquals(4.5f, ad.getStoreRating(), 0f);
        assertEquals(1200, ad.getMediaViewImage().width);
        // The cover is requested right after load, before any view is registered.
        waitFor("cover preloaded", () -> requested("/img/native-1-0.png"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        MediaView media = new MediaView(activity);
        Button install = new Button(activity);
        // A fixed 300 by 160 size gives the MediaView real bounds once it is laid out.
        root.addView(media, new LinearLayout.LayoutParams(300, 160));
        root.addView(install);
        activity.setContentView(root);
        // After registerView the impression follows with no further call, and the cover is placed
        // as the MediaView's first child, an ImageView.
        ad.registerView(root, media, Collections.singletonList(install));
        waitFor("impression", () -> events.contains("impression"));
        waitFor("impression stat", () -> requested("/stat/impression?ad=native-1-0"));
        final ImageView cover = (ImageView) media.getChildAt(0);
        waitFor("cover shown", () -> cover.getDrawable() != null);

        install.performClick();
        // Index 2 puts the click right after loaded and impression, with no other event between
        // them.
        assertEquals("clicked", events.get(2));
        // A click sends the click stat and also follows the click and hop requests; the test waits
        // for all three.
        waitFor("click stat and redirects", () -> requested("/stat/click?ad=native-1-0")
                && requested("/click?ad=native-1-0") && requested("/hop?ad=native-1-0"));
        // The redirects end in a store intent for the advertised app, started from the application
        // context.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertNotNull(store);
        assertEquals("https://play.google.com/store/apps/details?id=" + MinetoAdServer.ADVERTISED_APP, store.getDataString());
    }

    @Test
    public void aSecondBatchIsServedFromItsFirstAd() throws Exception {
        // Two requests per hour, so the second loadAds below is allowed, unlike AdLimiterTest with
        // its limit of one.
        server.setRequestLimit(2, 3600);
        startSdk();
        final List<String> events = new CopyOnWriteArrayList<>();
        NativeAds ads = nativeAds(events);
        ads.loadAds();
        waitFor("batch loaded", () -> events.size() == 1);
        // Takes both ads of the first batch, leaving it empty as in AdLimiterTest.
        ads.nextNativeAd();
        ads.nextNativeAd();

        ads.loadAds();
        waitFor("second batch loaded", () -> events.size() == 2);
        // The title matches the first ad of the earlier batch, so nextNativeAd starts again at the
        // front of the new batch instead of going on past its end.
        assertEquals("Ad natives-1-0", ads.nextNativeAd().getAdTitle());
    }
}
