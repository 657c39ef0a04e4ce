// Stand-in for Google Mobile Ads (play-services-ads 17), which no registry serves: a banner that
// loads on the main thread and then holds the placeholder at its size; a tap on it opens the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import standin.AdPlaceholder;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With no listener set, nothing loads here; the SDK loads the banner whether or
                // not one is set.
                if (listener == null) {
                    return;
                }
                if (AdRequest.loadError != null) {
                    listener.onAdFailedToLoad(AdRequest.loadError);
                    return;
                }
                float density = getResources().getDisplayMetrics().density;
                View ad = AdPlaceholder.create(getContext(), adUnitId);
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only onAdOpened fires on a tap here; the SDK also reports onAdClicked.
                        listener.onAdOpened();
                    }
                });
                removeAllViews();
                addView(ad, new LayoutParams(adSize.width < 0 ? LayoutParams.MATCH_PARENT
                        : Math.round(adSize.width * density), Math.round(adSize.height * density)));
                listener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
