/*
 * Supplies a banner's host view and requested size to its adapter.
 */
package app.ads.core;

import android.view.ViewGroup;

public interface BannerAd {

    ViewGroup getContextView();

    /** Null for the network's default size. */
    AdSize2 getAdSize();
}
