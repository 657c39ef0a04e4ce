// Stand-in for Google Mobile Ads (play-services-ads 17), which no registry serves: the native ad's
// frame; setNativeAd puts the media in, counts an impression and makes the asset views clicks.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    private MediaView mediaView;
    private View headlineView;
    private View bodyView;
    private View iconView;
    private View callToActionView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    /**
     * Dropped here; the SDK registers it as the advertiser asset view.
     */
    public void setAdvertiserView(View view) {
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public View getBodyView() {
        return bodyView;
    }

    public View getIconView() {
        return iconView;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setNativeAd(final UnifiedNativeAd ad) {
        if (mediaView != null) {
            mediaView.removeAllViews();
            mediaView.addView(ad.createMedia());
        }
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.listener.onAdClicked();
            }
        };
        for (View view : new View[]{headlineView, bodyView, iconView, callToActionView}) {
            if (view != null) {
                view.setOnClickListener(click);
            }
        }
        // The impression fires as soon as the ad is set; the SDK waits until the ad is actually
        // shown on screen.
        ad.listener.onAdImpression();
    }
}
