// Stand-in for MoPub's native ad (see MoPub): a loaded ad has a title, a text, a call to action and
// the placeholder as its media.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import standin.AdPlaceholder;

public class MoPubNative {

    public interface NativeListener {
        void onNativeLoad(MoPubNative ad);

        void onNativeFail(String error);
    }

    private final String adUnitId;
    private final NativeListener listener;

    public MoPubNative(String adUnitId, NativeListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String error = MoPub.error();
                if (error != null) {
                    listener.onNativeFail(error);
                } else {
                    listener.onNativeLoad(MoPubNative.this);
                }
            }
        });
    }

    /**
     * Title, text and call to action are fixed here, while an ad that MoPub serves carries the
     * advertiser's own texts.
     */
    public String getTitle() {
        return "MoPub " + adUnitId;
    }

    public String getText() {
        return "A stand-in native ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public View createMediaView(Context context) {
        return AdPlaceholder.create(context, adUnitId);
    }
}
