/*
 * Wraps a Google Mobile Ads AdView as a banner adapter. The constructor fixes the size, and loadAd
 * builds the request and view, then attaches the SDK listener and starts loading inside a
 * MainThreadExecutor runnable. On success the callback stores the view in adView, which
 * getContextView later hands out and destroyAd releases. Until a load succeeds with a non-null
 * listener, getContextView returns null.
 */
package ad.admob;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.ads.core.AdContainer;
import app.ads.core.AdError2;
import app.ads.core.AdListener2;
import app.ads.core.AdSize2;
import app.ads.core.BannerAd;
import app.ads.core.MainThreadExecutor;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdMobBannerAd extends AbstractAd {

    private AdView adView;
    /**
     * Every constructor path replaces this default, with either the configured width and height or
     * SMART_BANNER again.
     */
    private AdSize adSize = AdSize.SMART_BANNER;
    private AdListener2 listener;

    public AdMobBannerAd(BannerAd bannerAd) {
        AdSize2 ad = bannerAd.getAdSize();
        if (ad != null) {
            adSize = new AdSize(ad.getWidth(), ad.getHeight());
        } else {
            adSize = AdSize.SMART_BANNER;
        }

    }

    @Override
    public void destroyAd() {
        if (adView != null) {
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The field is read when the runnable runs, so it destroys whichever view is
                    // stored at that moment.
                    adView.destroy();
                }
            });

        }
    }

    @Override
    public ViewGroup getContextView(int which, AdContainer contentView, AdListener2 listener) {
        if (adView != null) {
            if (listener != null){
                // Handing out the stored view counts as an impression. The same view comes back on
                // every call, and an impression is reported each time.
                listener.onAdImpression();
            }
            return adView;
        }
        return super.getContextView(which, contentView, listener);
    }

    @Override
    public void loadAd(final Context context, final String adKeyId, final AdListener2 listener, boolean testMode) {
        this.listener = listener;

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

        if (testMode){
            // Registers the id returned by AdMobUtils.getTestDeviceId as a test device for this
            // request only.
            adRequestBuilder.addTestDevice(AdMobUtils.getTestDeviceId(context));
        }
        final AdRequest adRequest = adRequestBuilder.build();

        // The view gets its size and unit id here, but its listener and load are set inside the
        // runnable. adView is assigned only in onAdLoaded.
        final AdView finalAdView = new AdView(context);
        finalAdView.setAdSize(adSize);
        finalAdView.setAdUnitId(adKeyId);

        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                finalAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        if (listener != null) {
                            listener.onAdError(new AdError2(AdMobUtils.mapErrorCode(i), i + ""));
                        }
                        // On failure the view is unhooked and destroyed and never stored in
                        // adView, so another loadAd call is needed.
                        finalAdView.setAdListener(null);
                        // Destroy the AdView.
                        finalAdView.destroy();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        if (listener != null) {
                            listener.onAdLeftApplication();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        // Detaches the view from any earlier parent, because Android refuses to
                        // add a view that already has one to the caller's container.
                        ViewParent parent = finalAdView.getParent();
                        if (parent != null && parent instanceof ViewGroup) {
                            ((ViewGroup) parent).removeView(finalAdView);
                        }
                        // With a null listener the loaded view is dropped: adView is not set and
                        // markLoaded is not called, so isValid keeps its previous answer.
                        if (listener != null){
                            adView = finalAdView;
                            markLoaded();
                            listener.onAdLoaded(finalAdView);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        // The SDK's opened event is reported to the listener as a click.
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }
                });
                // onAdRequested fires after the listener is attached and before the load starts.
                if (listener != null) {
                    listener.onAdRequested(adKeyId);
                }
                finalAdView.loadAd(adRequest);
            }
        });
    }
}
