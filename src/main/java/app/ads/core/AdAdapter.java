/*
 * Sets the contract every network adapter meets: started with init, then loaded per placement with
 * results reported to an AdListener2, then shown or rendered, checked with isValid and released
 * with destroyAd.
 */
package app.ads.core;

import android.content.Context;
import android.view.ViewGroup;

/**
 * One network's ad as the mediation layer drives it. The b.a.aa receivers make one for each ad.
 */
public interface AdAdapter {

    void init(Context context, String appId, boolean debug);

    void loadAd(Context context, String placementId, AdListener2 listener, boolean debug);

    void showAd(AdListener2 listener);

    ViewGroup getContextView(int which, AdContainer container, AdListener2 listener);

    boolean isValid();

    void destroyAd();
}
