/*
 * Callbacks of one native ad's life, each passed that ad: load failure, load, impression and
 * click.
 */
package com.mineto.nativead;

import com.mineto.MinetoAdError;

public interface NativeAdListener {
    void onError(NativeAd ad, MinetoAdError error);

    void onAdLoaded(NativeAd ad);

    void adImpression(NativeAd ad);

    void adClicked(NativeAd ad);
}
