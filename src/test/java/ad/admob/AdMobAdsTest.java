/*
 * Robolectric tests of the banner and native adapters that AdMobAdapterFactory makes. Each test
 * loads an ad, runs the main looper so posted callbacks fire, and compares the strings the shared
 * listener logged into events, in order. The native test also builds the caller's layouts in code
 * through a wrapping context. A load error set with AdRequest.setLoadError makes a load fail, and
 * the @After method clears it.
 */
package ad.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.AdMobAdapterFactory;
import app.ads.NativeAdViewIds;
import app.ads.core.AdAdapter;
import app.ads.core.AdContainer;
import app.ads.core.AdError2;
import app.ads.core.AdListener2;
import app.ads.core.AdSize2;
import app.ads.core.BannerAd;
import app.ads.core.NativeAdConfig;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdMobAdsTest {

    /**
     * These small numbers serve both as layout ids for the inflater and as view ids inside those
     * layouts; they only need to differ within each use.
     */
    private static final int FRAME = 1, AD = 2, SLOT = 3, HEADLINE = 4, BODY = 5, ICON = 6, ACTION = 7, MEDIA = 8;

    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and an empty
     * events list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback appends one string, so an assertion on events.toString() checks both which
     * callbacks ran and their order.
     */
    private final AdListener2 listener = new AdListener2() {
        public void onAdLoaded(Object ad) {
            events.add("loaded");
        }

        public void onAdError(AdError2 error) {
            events.add("error " + error.getMessage());
        }

        public void onAdClicked() {
            events.add("clicked");
        }

        public void onAdClosed() {
            events.add("closed");
        }

        public void onAdImpression() {
            events.add("impression");
        }

        public void onAdLeftApplication() {
            events.add("left");
        }

        public void onAdRequested(String placementId) {
            events.add("requested " + placementId);
        }
    };

    @After
    public void adMobFillsAgain() {
        // Clears the injected load error so a failure set in one test does not reach the next.
        AdRequest.setLoadError(null);
    }

    @Test
    public void bannerIsLaidOutAtItsSizeOrReportsTheMappedError() {
        AdAdapter banner = AdMobAdapterFactory.createBannerAd(new BannerAd() {
            public ViewGroup getContextView() {
                return null;
            }

            public AdSize2 getAdSize() {
                return new AdSize2() {
                    public int getWidth() {
                        return 320;
                    }

                    public int getHeight() {
                        return 50;
                    }
                };
            }
        });
        banner.loadAd(activity, "home-banner", listener, false);
        // Runs the main looper's pending tasks so the load callbacks have fired before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(banner.isValid());
        FrameLayout slot = new FrameLayout(activity);
        slot.addView(banner.getContextView(0, null, listener));
        // The width is exact and the height at most 1920, so the banner can lay out at its own 320
        // by 50 dp size.
        slot.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        slot.layout(0, 0, slot.getMeasuredWidth(), slot.getMeasuredHeight());
        float density = activity.getResources().getDisplayMetrics().density;
        TextView placeholder = (TextView) ((ViewGroup) slot.getChildAt(0)).getChildAt(0);
        // Sizes are given in dp and checked in pixels, so at density 2 the placeholder must be 640
        // by 100.
        assertEquals(Math.round(320 * density), placeholder.getWidth());
        assertEquals(Math.round(50 * density), placeholder.getHeight());
        assertEquals("Ad · home-banner", placeholder.getText().toString());
        placeholder.performClick();
        // requested is logged before loading, and the click on the placeholder adds clicked last.
        assertEquals("[requested home-banner, loaded, impression, clicked]", events.toString());

        events.clear();
        // With a load error of 2 the load must fail: the listener gets the message 1000 2 and no
        // loaded event, and the adapter gives no view.
        AdRequest.setLoadError(2);
        AdAdapter failing = AdMobAdapterFactory.createBannerAd(new app.ads.MoPubBannerAd());
        failing.loadAd(activity, "home-banner", listener, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[requested home-banner, error 1000 2]", events.toString());
        assertNull(failing.getContextView(0, null, listener));
    }

    /** The caller's two layouts, made in code: FRAME holds the SLOT the ad view goes in, AD the asset views. */
    private final Context layouts = new ContextWrapper(activity) {
        private final LayoutInflater inflater = new LayoutInflater(activity) {
            @Override
            public LayoutInflater cloneInContext(Context context) {
                // Returning itself keeps any cloned inflater on these code-built layouts.
                return this;
            }

            @Override
            public View inflate(int layout, ViewGroup root, boolean attach) {
                // FRAME yields a frame whose only child has the SLOT id; any other layout id, AD
                // here, yields the row of asset views.
                if (layout == FRAME) {
                    FrameLayout frame = new FrameLayout(activity);
                    frame.addView(view(new FrameLayout(activity), SLOT));
                    return frame;
                }
                LinearLayout ad = new LinearLayout(activity);
                ad.addView(view(new TextView(activity), HEADLINE));
                ad.addView(view(new TextView(activity), BODY));
                ad.addView(view(new ImageView(activity), ICON));
                ad.addView(view(new Button(activity), ACTION));
                ad.addView(view(new FrameLayout(activity), MEDIA));
                return ad;
            }
        };

        @Override
        public Object getSystemService(String name) {
            // Only the inflater service is replaced; every other service comes from the activity.
            return LAYOUT_INFLATER_SERVICE.equals(name) ? inflater : super.getSystemService(name);
        }
    };

    private static View view(View view, int id) {
        // Sets the id and returns the same view so it can be added in one expression.
        view.setId(id);
        return view;
    }

    @Test
    public void nativeAdFillsTheCallersLayoutAndCountsItsClicks() {
        AdAdapter nativeAd = AdMobAdapterFactory.createNativeAd(new NativeAdConfig() {
            public ViewGroup getContextView(AdContainer container) {
                return null;
            }

            public int getNativeAdOptions() {
                return 1;
            }
        });
        nativeAd.loadAd(layouts, "home-native", listener, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The ids tell the adapter which of the caller's layouts and views to fill: FRAME and SLOT
        // for the container, AD for the asset layout, and the asset ids for headline, body, icon,
        // call to action and media.
        ViewGroup view = nativeAd.getContextView(1, new NativeAdViewIds() {
            public int getContextViewId() {
                return FRAME;
            }

            public int getAdMobUnifiedContainerId() {
                return SLOT;
            }

            public int getAdMobUnifiedViewId() {
                return AD;
            }

            public int getMediaViewContainer() {
                return MEDIA;
            }

            public int getIconView() {
                return ICON;
            }

            public int getHeadlineView() {
                return HEADLINE;
            }

            public int getBodyView() {
                return BODY;
            }

            public int getCallToActionView() {
                return ACTION;
            }
        }, listener);

        assertEquals("AdMob home-native", ((TextView) view.findViewById(HEADLINE)).getText().toString());
        assertEquals("Open", ((TextView) view.findViewById(ACTION)).getText().toString());
        // The media container's first child must be a MediaView that holds the placeholder text.
        MediaView media = (MediaView) ((ViewGroup) view.findViewById(MEDIA)).getChildAt(0);
        assertEquals("Ad · home-native", ((TextView) media.getChildAt(0)).getText().toString());
        assertTrue(((ImageView) view.findViewById(ICON)).getDrawable() != null);
        view.findViewById(ACTION).performClick();
        // Only the call to action is made clickable; the headline stays plain, and one click on
        // the action gives one clicked event.
        assertFalse(view.findViewById(HEADLINE).isClickable());
        assertEquals("[requested home-native, loaded, impression, clicked]", events.toString());
    }
}
