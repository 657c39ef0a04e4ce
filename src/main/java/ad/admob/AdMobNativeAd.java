/*
 * Loads one unified native ad and binds it into layouts supplied by an AdContainer. loadAd saves
 * the context and turns the configured AdChoices option into NativeAdOptions. It then builds and
 * starts an AdLoader in a MainThreadExecutor runnable, whose callback stores the ad in nativeAd
 * and records the load time. getContextView later inflates the container's layouts, wires the
 * headline, body, icon, media and call-to-action views to that ad, and routes taps on the
 * container's touch views to the call-to-action. It needs an ad from a previous loadAd call, and
 * it reuses the context saved there.
 */
package ad.admob;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.core.AdContainer;
import app.ads.core.AdError2;
import app.ads.core.AdListener2;
import app.ads.core.MainThreadExecutor;
import app.ads.core.NativeAdConfig;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class AdMobNativeAd extends AbstractAd {

    private UnifiedNativeAd nativeAd;
    private NativeAdConfig options;
    /**
     * Saved by loadAd and reused by getContextView for inflating layouts and creating the ad,
     * media and asset views.
     */
    private Context context;

    public AdMobNativeAd(NativeAdConfig options) {
        this.options = options;
    }

    @Override
    public void destroyAd() {
        if (nativeAd != null) {
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    nativeAd.destroy();
                }
            });

        }
    }

    @Override
    public ViewGroup getContextView(int which, final AdContainer container, final AdListener2 listener) {
        // Returns null until onUnifiedNativeAdLoaded has stored an ad, so callers never get an
        // unbound layout.
        if (nativeAd == null) {
            return null;
        }
        // The outer context layout and the unified layout are inflated separately. The unified
        // layout goes inside a new UnifiedNativeAdView, placed in the container found by id in the
        // outer layout. The lookups below search the outer layout, which by then also holds the
        // unified layout's children.
        ViewGroup contextView = (ViewGroup) View.inflate(context, container.getContextViewId(), null);
        ViewGroup unifiedView = (ViewGroup) View.inflate(context, container.getAdMobUnifiedViewId(), null);
        ViewGroup nativeAdContainer = (ViewGroup) contextView.findViewById(container.getAdMobUnifiedContainerId());

        UnifiedNativeAdView nativeAdView = new UnifiedNativeAdView(context);
        nativeAdView.addView(unifiedView);
        nativeAdContainer.addView(nativeAdView);


        ViewGroup videoContainer = (ViewGroup) contextView.findViewById(container.getMediaViewContainer());
        ImageView iconView = (ImageView) contextView.findViewById(container.getIconView());
        TextView headlineView = (TextView) contextView.findViewById(container.getHeadlineView());
        TextView bodyView = (TextView) contextView.findViewById(container.getBodyView());
        final View callToActionView = contextView.findViewById(container.getCallToActionView());
        MediaView mediaView = null;
        // A MediaView is created only when the layout has a media container. The container's old
        // children are removed first, so it holds just the new MediaView.
        if (videoContainer != null){
            mediaView = new MediaView(context);
            videoContainer.removeAllViews();
            videoContainer.addView(mediaView);
        }
        if (mediaView != null) {
            nativeAdView.setMediaView(mediaView);
        }
        nativeAdView.setHeadlineView(headlineView);
        nativeAdView.setBodyView(bodyView);
        nativeAdView.setIconView(iconView);
        nativeAdView.setCallToActionView(callToActionView);


        // Each asset is written only when its view exists. Call-to-action text is set only if that
        // view is a TextView, and the icon only if the ad supplies one.
        if (nativeAdView.getHeadlineView() != null) {
            ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        }
        if (nativeAdView.getBodyView() != null) {
            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAdView.getCallToActionView() != null && nativeAdView.getCallToActionView() instanceof TextView) {
            ((TextView) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAdView.getIconView() != null && nativeAd.getIcon() != null) {
            ((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }

        // The ad is attached only after every asset view has been registered and filled.
        nativeAdView.setNativeAd(nativeAd);

        // For any which other than 0, the headline, body and icon stop taking clicks themselves.
        // The call-to-action below stays clickable in every case.
        if (which != 0 && headlineView != null){
            headlineView.setClickable(false);
        }
        if (which != 0 && bodyView != null){
            bodyView.setClickable(false);
        }
        if (which != 0 && iconView != null){
            iconView.setClickable(false);
        }
        if (callToActionView != null){
            callToActionView.setClickable(true);
        }

        // Each touch view id for this which is made clickable and registered as the advertiser
        // view, so the last id in the list wins. On a tap it clicks the call-to-action, then calls
        // the container's own listener, and both happen only when a call-to-action view exists.
        // Every id must resolve to a view in the inflated layout.
        for (Integer touchViewId :  container.getTouchView(which)){
            contextView.findViewById(touchViewId).setClickable(true);
            nativeAdView.setAdvertiserView(contextView.findViewById(touchViewId));
            contextView.findViewById(touchViewId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callToActionView != null) {
                        callToActionView.performClick();
                        if (container.getOnClickListener() != null){
                            container.getOnClickListener().onClick(view);
                        }
                    }
                }
            });
        }

        // The container decides the final view, and the cast requires its setView to return a
        // ViewGroup.
        return (ViewGroup) container.setView(contextView, which);
    }

    @Override
    public void loadAd(final Context context, final String adKeyId, final AdListener2 listener, final boolean testMode) {
        this.context = context;
        NativeAdOptions.Builder builder;
        // Option values 0 through 3 are passed to setAdChoicesPlacement unchanged. Any other value
        // keeps the builder's default placement.
        switch (options.getNativeAdOptions()){
            case 0:
                builder = new NativeAdOptions.Builder().setAdChoicesPlacement(0);
                break;
            case 1:
                builder = new NativeAdOptions.Builder().setAdChoicesPlacement(1);
                break;
            case 2:
                builder = new NativeAdOptions.Builder().setAdChoicesPlacement(2);
                break;
            case 3:
                builder = new NativeAdOptions.Builder().setAdChoicesPlacement(3);
                break;
                default:
                    builder = new NativeAdOptions.Builder();
        }
        // From here on this local hides the options field, which is read only by the switch above.
        final NativeAdOptions options = builder.build();

        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                new AdLoader.Builder(context, adKeyId).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // As in the banner adapter, a null listener means the ad is neither stored
                        // nor timestamped.
                        if (listener != null) {
                            nativeAd = unifiedNativeAd;
                            markLoaded();
                            listener.onAdLoaded(unifiedNativeAd);
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // A failure only reports the mapped error code, with the raw code as text.
                        // nativeAd keeps whatever an earlier load stored.
                        super.onAdFailedToLoad(i);
                        if (listener != null) {
                            listener.onAdError(new AdError2(AdMobUtils.mapErrorCode(i), i + ""));
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        if (listener != null) {
                            listener.onAdImpression();
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        // Ad delivery is handled by the OnUnifiedNativeAdLoadedListener above, so
                        // this override adds nothing beyond the base call.
                        super.onAdLoaded();
                    }
                }).withNativeAdOptions(options)
                        .build().loadAd((testMode ? new AdRequest.Builder().addTestDevice(AdMobUtils.getTestDeviceId(context)) : new AdRequest.Builder()).build());
                // Here onAdRequested fires after loadAd has been called, the reverse of the banner
                // adapter's order.
                if (listener != null) {
                    listener.onAdRequested(adKeyId);
                }
            }
        });
    }
}
