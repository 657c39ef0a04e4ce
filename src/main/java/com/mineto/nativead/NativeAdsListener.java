/*
 * Callbacks for a batch load of native ads: either a failure or success, without the ads
 * themselves.
 */
package com.mineto.nativead;

import com.mineto.MinetoAdError;

public interface NativeAdsListener {
    void onError(MinetoAdError error);

    void onAdsLoaded();
}
