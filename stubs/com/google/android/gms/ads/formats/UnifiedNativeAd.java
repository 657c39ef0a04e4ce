// Stand-in for Google Mobile Ads (play-services-ads 17), which no registry serves: a loaded native
// ad with a headline, a body, a call to action, a plain icon and the placeholder as its media.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.ads.AdListener;

import standin.AdPlaceholder;

public class UnifiedNativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public static class Image {
        /**
         * Always a new flat colour drawable; the SDK returns the ad's own icon image.
         */
        public Drawable getDrawable() {
            return new ColorDrawable(Color.rgb(0xFF, 0xA0, 0x00));
        }
    }

    private final Context context;
    private final String adUnitId;
    final AdListener listener;

    public UnifiedNativeAd(Context context, String adUnitId, AdListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public String getHeadline() {
        return "AdMob " + adUnitId;
    }

    public String getBody() {
        return "A stand-in native ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return new Image();
    }

    View createMedia() {
        return AdPlaceholder.create(context, adUnitId);
    }

    /**
     * Does nothing here; the SDK's destroy releases the ad's resources.
     */
    public void destroy() {
    }
}
