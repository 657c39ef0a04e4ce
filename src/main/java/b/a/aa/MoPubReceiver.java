/*
 * Starts the MoPub SDK and builds its adapters: interstitials reuse FullScreenAdapter around a
 * MoPubInterstitial, banners wrap a MoPubView, and natives load a MoPubNative and render it into
 * the caller's AdContainer layout. Every factory call returns a new adapter. Each adapter reports
 * onAdRequested before its request, forwards the network's load, failure and click events to the
 * AdListener2 given to loadAd, and calls markLoaded before reporting a load.
 */
package b.a.aa;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ad.admob.AbstractAd;
import app.ads.ErrorCode;
import app.ads.core.AdAdapter;
import app.ads.core.AdContainer;
import app.ads.core.AdError2;
import app.ads.core.AdListener2;
import app.ads.core.BannerAd;
import app.ads.core.InterstitialAd;
import app.ads.core.NativeAdConfig;

import com.mopub.mobileads.MoPub;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubNative;
import com.mopub.mobileads.MoPubView;

import standin.FullScreenAd;

/**
 * MoPub's start and adapters, looked up by MoPubAdapterFactory. The rewarded kinds use the same
 * adapters as the plain ones.
 */
public class MoPubReceiver {

    public static void initMoPub(Context context, String adUnitId, boolean debug) {
        MoPub.initializeSdk(context, adUnitId);
    }

    public static AdAdapter initInterstitialAdReceiver(InterstitialAd interstitialAd) {
        return new InterstitialAdapter();
    }

    public static AdAdapter initRInterstitialAdReceiver(InterstitialAd interstitialAd) {
        return new InterstitialAdapter();
    }

    public static AdAdapter initRBannerReceiver(BannerAd bannerAd) {
        return new BannerAdapter();
    }

    public static AdAdapter initNativeAdReceiver(NativeAdConfig config) {
        return new NativeAdapter();
    }

    public static AdAdapter initRNativeAdReceiver(NativeAdConfig config) {
        return new NativeAdapter();
    }

    /**
     * Only the ad object differs from the shared full-screen flow; loading, showing, validity and
     * callbacks all come from FullScreenAdapter.
     */
    private static class InterstitialAdapter extends FullScreenAdapter {
        @Override
        protected FullScreenAd create(String placementId) {
            return new MoPubInterstitial(placementId);
        }
    }

    /**
     * Owns one MoPubView at a time; each loadAd replaces it and reports the result through the
     * listener given to that load.
     */
    private static class BannerAdapter extends AbstractAd implements MoPubView.BannerListener {

        private MoPubView banner;
        private AdListener2 listener;

        @Override
        public void loadAd(Context context, String placementId, AdListener2 listener, boolean debug) {
            this.listener = listener;
            // Destroys the banner from any earlier load before a new view takes its place.
            destroyAd();
            banner = new MoPubView(context);
            banner.setAdUnitId(placementId);
            banner.setBannerListener(this);
            // The request is reported before loadAd starts, so the listener always hears
            // onAdRequested ahead of any load or error callback for it.
            listener.onAdRequested(placementId);
            banner.loadAd();
        }

        /** The loaded banner, taken out of any old parent; each call counts an impression. */
        @Override
        public ViewGroup getContextView(int which, AdContainer container, AdListener2 listener) {
            // Returns null when AbstractAd's isValid check fails, so callers must handle a missing
            // view.
            if (!isValid()) {
                return null;
            }
            // A view can have only one parent; detaching it first lets the same banner be added to
            // a new container without addView throwing IllegalStateException.
            if (banner.getParent() instanceof ViewGroup) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            listener.onAdImpression();
            return banner;
        }

        @Override
        public void destroyAd() {
            if (banner != null) {
                banner.destroy();
            }
        }

        @Override
        public void onBannerLoaded(MoPubView banner) {
            // Records the load in AbstractAd before telling the listener, which receives the
            // MoPubView itself as the ad object.
            markLoaded();
            listener.onAdLoaded(banner);
        }

        @Override
        public void onBannerFailed(MoPubView banner, String error) {
            // Every failure maps to ErrorCode.SERVER_ERROR with MoPub's text as the message, so
            // getMessage gives that code, a space, then the text.
            listener.onAdError(new AdError2(ErrorCode.SERVER_ERROR.getCode(), error));
        }

        @Override
        public void onBannerClicked(MoPubView banner) {
            listener.onAdClicked();
        }
    }

    /**
     * Keeps the loaded MoPubNative and the load's context, both needed later to inflate and fill
     * the caller's layout.
     */
    private static class NativeAdapter extends AbstractAd implements MoPubNative.NativeListener {

        private MoPubNative nativeAd;
        private Context context;
        private AdListener2 listener;

        @Override
        public void loadAd(Context context, String placementId, AdListener2 listener, boolean debug) {
            this.context = context;
            this.listener = listener;
            // Clearing the earlier ad makes getContextView return null until this request loads.
            nativeAd = null;
            listener.onAdRequested(placementId);
            // The request object is not kept; the loaded MoPubNative arrives through onNativeLoad
            // and is stored there.
            new MoPubNative(placementId, this).makeRequest();
        }

        /**
         * The container's layout with the ad's texts and media in it; its call to action and touch
         * views are the clicks.
         */
        @Override
        public ViewGroup getContextView(int which, AdContainer container, final AdListener2 listener) {
            if (nativeAd == null) {
                return null;
            }
            // Inflates a fresh layout from the container's layout id on every call, with no
            // parent, so repeated calls give independent views.
            View view = View.inflate(context, container.getContextViewId(), null);
            // Each text goes only into a view that exists and is a TextView; setText skips a
            // missing id or a view of another kind.
            setText(view, container.getHeadlineView(), nativeAd.getTitle());
            setText(view, container.getBodyView(), nativeAd.getText());
            setText(view, container.getCallToActionView(), nativeAd.getCallToAction());
            View media = view.findViewById(container.getMediaViewContainer());
            // The media view is added only when the container id resolves to a ViewGroup;
            // otherwise the ad shows without media.
            if (media instanceof ViewGroup) {
                ((ViewGroup) media).addView(nativeAd.createMediaView(context));
            }
            // One listener serves the call to action and every touch view, and reports clicks to
            // the listener passed to this call rather than the one from loadAd.
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked();
                }
            };
            View callToAction = view.findViewById(container.getCallToActionView());
            if (callToAction != null) {
                callToAction.setOnClickListener(click);
            }
            // Each touch id must exist in the inflated layout, since the view findViewById returns
            // is used with no null check.
            for (Integer id : container.getTouchView(which)) {
                view.findViewById(id).setOnClickListener(click);
            }
            listener.onAdImpression();
            // The container decides the final view, and its result is cast to ViewGroup, so
            // setView must return a ViewGroup.
            return (ViewGroup) container.setView(view, which);
        }

        private static void setText(View view, int id, String text) {
            View target = view.findViewById(id);
            if (target instanceof TextView) {
                ((TextView) target).setText(text);
            }
        }

        @Override
        public void destroyAd() {
            // Only drops the reference, so getContextView returns null until the next load
            // succeeds.
            nativeAd = null;
        }

        @Override
        public void onNativeLoad(MoPubNative ad) {
            // The ad is stored before markLoaded and the callback, so a listener that calls
            // getContextView from onAdLoaded already gets a filled view.
            nativeAd = ad;
            markLoaded();
            listener.onAdLoaded(ad);
        }

        @Override
        public void onNativeFail(String error) {
            // Uses the same mapping as the banner: SERVER_ERROR with MoPub's text as the message.
            listener.onAdError(new AdError2(ErrorCode.SERVER_ERROR.getCode(), error));
        }
    }
}
