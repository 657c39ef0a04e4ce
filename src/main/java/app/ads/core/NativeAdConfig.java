/*
 * Supplies the host view for a native ad and where its AdChoices icon goes.
 */
package app.ads.core;

import android.view.ViewGroup;

public interface NativeAdConfig {

    ViewGroup getContextView(AdContainer container);

    /** The AdChoices corner, 0 to 3; any other value keeps the network's default. */
    int getNativeAdOptions();
}
