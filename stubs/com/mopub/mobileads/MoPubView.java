// Stand-in for MoPub's banner view (see MoPub): it loads on the main thread and then holds the
// placeholder; a tap on it is a click.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import standin.AdPlaceholder;

public class MoPubView extends FrameLayout {

    public interface BannerListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, String error);

        void onBannerClicked(MoPubView banner);
    }

    private String adUnitId;
    private BannerListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is called without a null check, so setBannerListener must come before loadAd;
     * MoPub's own view skips a listener that was never set.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String error = MoPub.error();
                if (error != null) {
                    listener.onBannerFailed(MoPubView.this, error);
                    return;
                }
                removeAllViews();
                View ad = AdPlaceholder.create(getContext(), adUnitId);
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBannerClicked(MoPubView.this);
                    }
                });
                addView(ad);
                listener.onBannerLoaded(MoPubView.this);
            }
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
