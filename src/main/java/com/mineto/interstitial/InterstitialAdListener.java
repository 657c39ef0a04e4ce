/*
 * Adds a close event to the SDK's shared ad events.
 */
package com.mineto.interstitial;

import com.mineto.AdListener;

public interface InterstitialAdListener extends AdListener {
    void adClosed();
}
