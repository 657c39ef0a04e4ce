/*
 * Drives the mediation ad classes in a Robolectric activity and records their callbacks as
 * strings, so each test can compare the whole order of load, show, close and fail events at once.
 * The banner and native tests check the views the ads build. The rewarded video test shows the ad,
 * lets the launched ad screen finish, and checks that the ad is spent afterwards. Each load is
 * followed by idling the main looper, so work it posted runs before the asserts.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pribelio.videogo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.AdActivity;

/** The app (VideoGoApplication) has started the mediation layer; these load its other ad kinds. */
@RunWith(RobolectricTestRunner.class)
public class MediationAdsTest {

    /**
     * JUnit makes a new test instance for each test, so every test gets its own activity and an
     * empty event list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    /**
     * Only loaded, shown, closed and failed are recorded; the filled, list and log callbacks are
     * ignored, so they never appear in the asserted strings.
     */
    private final AdCallback callback = new AdCallback() {
        public void onAdLoaded(BaseAd ad) {
            events.add("loaded " + ad.getSdkName());
        }

        public void onAdFilled(BaseAd ad, List<AdResult> cache) {
        }

        public void onAdLog(String app, String page, int... scene) {
        }

        public void onAdShown(BaseAd ad) {
            events.add("shown");
        }

        public void onAdListLoaded(List<AdResult> cache) {
        }

        public void onAdClosed(BaseAd ad) {
            events.add("closed");
        }

        public void onAdFailed(BaseAd ad) {
            events.add("failed");
        }
    };

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void moPubBannerAndNativeLandInTheirSlots() {
        MoPubBannerAd banner = new MoPubBannerAd();
        banner.setAdConfig(new PlacementConfig("home", 0, 1));
        banner.setAdCallback(callback);
        banner.loadAd(activity, "home-banner");
        idle();
        assertTrue(banner.isValid());
        ViewGroup bannerView = banner.getContextView();
        // The banner's first child is expected to be a TextView labelled with the placement name
        // passed to loadAd.
        assertEquals("Ad · home-banner", ((TextView) bannerView.getChildAt(0)).getText().toString());

        MoPubNativeAd nativeAd = new MoPubNativeAd();
        nativeAd.setAdConfig(new PlacementConfig("home", 0, 1));
        nativeAd.setAdCallback(callback);
        nativeAd.loadAd(activity, "home-native");
        idle();
        // The home layout stands for the caller's native layout; its button is the call to action.
        View view = nativeAd.getContextView(new NativeAdViewIds() {
            public int getContextViewId() {
                return R.layout.activity_main;
            }

            public int getMediaViewContainer() {
                // The other slots return 0, so only the call-to-action binding is checked.
                return 0;
            }

            public int getIconView() {
                return 0;
            }

            public int getHeadlineView() {
                return 0;
            }

            public int getBodyView() {
                return 0;
            }

            public int getCallToActionView() {
                return R.id.main_video_entry;
            }
        });
        assertEquals("Open", ((TextView) view.findViewById(R.id.main_video_entry)).getText().toString());
        // A single list shows that each ad reported shown right after loading, each under its own
        // SDK name.
        assertEquals("[loaded mop_rban, shown, loaded mop_sdk, shown]", events.toString());
    }

    @Test
    public void rewardedVideoPlaysOnceUnityStartsWithTheLaunch() {
        // The launch ad is shown before the video is created, since the test name ties Unity's
        // start to the launch.
        AdConfig.getInstance().showLaunchAd(activity);
        UnityRewardedVideoAd video = new UnityRewardedVideoAd();
        video.setAdCallback(callback);
        video.loadAd(activity, "reward");
        idle();
        assertTrue(video.isValid());
        video.showAd();
        // showAd starts an activity rather than drawing in place, so the test builds that activity
        // from the captured intent.
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class, shown).setup();
        screen.get().finish();
        // Finishing the screen and running its lifecycle to destroy is what produces the closed
        // callback and spends the ad, as the asserts below show.
        screen.pause().stop().destroy();
        assertFalse(video.isValid());
        // The rewarded video is one-shot: after it closes, it is no longer valid.
        assertEquals("[loaded unity_rvideo, shown, closed]", events.toString());
    }
}
