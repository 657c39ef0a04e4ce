/*
 * Checks the shared RedirectUrlParser under Robolectric with a plain Application, covering its two
 * decisions: whether a URL is already a final target, and which URL is the next hop after a
 * response. The parser comes from getInstance(), so every test uses the same instance.
 */
package com.mineto.ads.redirect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RedirectUrlParserTest {
    private final RedirectUrlParser parser = RedirectUrlParser.getInstance();

    @Test
    public void finalTargetsAreStoreLinksAndApks() {
        // Final targets are market-scheme links, store-details https links and paths ending in
        // .apk; an html page is not final, and neither is the empty string.
        assertTrue(parser.isMarketUrl("market://details?id=a.b"));
        assertTrue(parser.isMarketUrl("https://play.google.com/store/apps/details?id=a.b"));
        assertTrue(parser.isMarketUrl("https://cdn.example/app.apk"));
        assertFalse(parser.isMarketUrl("https://cdn.example/page.html"));
        assertFalse(parser.isMarketUrl(""));
    }

    @Test
    public void pageBodiesAndLocationsGiveTheNextHop() {
        // With a 200 status the body is searched for a target, here the URL after "url=" in a meta
        // refresh whose content is "0;url=...".
        assertEquals("https://next.example/b", parser.resolveRedirect(200,
                "<meta http-equiv=\"refresh\" content=\"0;url=https://next.example/b\">", "https://a.example/", "https://a.example/"));
        assertEquals("market://details?id=a.b", parser.resolveRedirect(200,
                "<script>window.location='market://details?id=a.b'</script>", "https://a.example/", "https://a.example/"));
        // a page that names no target keeps the url it came from
        assertEquals("https://a.example/", parser.resolveRedirect(200, "<p>hi</p>", "https://a.example/", "https://a.example/"));
        // With a 302 the body is null and an absolute location comes back unchanged; a location
        // starting with "/" replaces the whole path of the current URL, so "/b/" gives way to
        // "/d?x=1".
        assertEquals("https://next.example/c", parser.resolveRedirect(302, null, "https://next.example/c", "https://a.example/"));
        // a location without scheme and host is taken against the url that answered with it
        assertEquals("https://a.example/d?x=1", parser.resolveRedirect(302, null, "/d?x=1", "https://a.example/b/"));
    }
}
