/*
 * Serves init-only adapters: subclasses supply init, while loadAd and destroyAd do nothing, so a
 * load never calls back to its listener.
 */
package b.a.aa;

import android.content.Context;

import ad.admob.AbstractAd;
import app.ads.core.AdListener2;

/**
 * The adapter a network hands out only to be started (Tcash, Unity): init is all it does.
 */
public abstract class SdkStarter extends AbstractAd {

    @Override
    public abstract void init(Context context, String appId, boolean debug);

    @Override
    public void loadAd(Context context, String placementId, AdListener2 listener, boolean debug) {
    }

    @Override
    public void destroyAd() {
    }
}
