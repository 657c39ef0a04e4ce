/*
 * Follows a banner through its life against the local MinetoAdServer. It loads, shows in a web
 * view with an ad-choices overlay, and reports an impression. On a click it follows the server's
 * redirect chain until it opens the advertised app in the Play Store.
 */
package com.mineto.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.mineto.AdEvents;
import com.mineto.SdkTestBase;
import com.mineto.internal.core2.AdChoiceOverlay;
import com.mineto.server.MinetoAdServer;
import com.mineto.webview.AdWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerViewTest extends SdkTestBase {

    @Test
    public void bannerLoadsShowsTracksAndFollowsItsClick() throws Exception {
        startSdk();
        // The Play Store must be present, because the final store intent is asserted to target its
        // package.
        installPlayStore();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerView banner = new BannerView(activity);
        activity.setContentView(banner);
        final AdEvents listener = new AdEvents();
        banner.setPlacementId("banner-1");
        banner.setBannerAdListener(listener);

        banner.loadAd();
        // Loading is asynchronous; waiting for the impression also covers the loaded callback,
        // which the next line expects to come first.
        waitFor("impression", () -> listener.events.contains("impression"));

        assertEquals("loaded banner-1", listener.events.get(0));
        assertTrue(banner.isLoaded());
        waitFor("impression stat", () -> requested("/stat/impression?ad=banner-1-0"));
        AdWebView webView = null;
        boolean adChoices = false;
        for (int i = 0; i < banner.getChildCount(); i++) {
            View child = banner.getChildAt(i);
            if (child instanceof AdWebView) {
                webView = (AdWebView) child;
            }
            adChoices |= child instanceof AdChoiceOverlay;
        }
        assertNotNull(webView);
        assertTrue(adChoices);

        // Calling the WebViewClient directly acts as a tap, and a return of true means the banner
        // handles the URL itself.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://flow.adtracker.example/landing"));
        assertTrue(listener.events.contains("clicked"));
        // The click report, the tracker request and the hop are separate requests, all made before
        // the final store intent.
        waitFor("click stat and redirects", () -> requested("/stat/click?ad=banner-1-0")
                && requested("/click?ad=banner-1-0") && requested("/hop?ad=banner-1-0"));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=" + MinetoAdServer.ADVERTISED_APP, store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
    }
}
