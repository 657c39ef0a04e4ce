/*
 * Runs a waterfall over the added ads. load resets the state and asks the ads one at a time. It
 * moves on only when the current ad reports a failure and stops at the first onAdLoaded. The
 * instance is the AdCallback of every ad, so their results come back here and go on to the
 * AdLifecycleListener. current and filled are the shared state. show needs isValid first, since
 * filled stays null until a load succeeds.
 */
package ads.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.ads.AdCallback;
import app.ads.AdResult;
import app.ads.BaseAd;
import app.ads.core.InterstitialAd;

/**
 * The app's interstitial. Its mediation ads load one after the other until one fills; once the
 * shown ad is closed they load again.
 */
public class AdInstance implements AdCallback {

    private final Context context;
    private final AdLifecycleListener listener;
    private final List<BaseAd> ads = new ArrayList<>();
    private final List<String> placementIds = new ArrayList<>();
    /**
     * Index into both lists of the ad now loading; it equals ads.size() once every ad has failed.
     */
    private int current;
    private BaseAd filled;

    AdInstance(Context context, AdLifecycleListener listener) {
        this.context = context;
        this.listener = listener;
    }

    <T extends BaseAd & InterstitialAd> void add(T ad, String placementId) {
        // Both lists grow together, so index i of one always matches index i of the other. The
        // type bound guarantees the cast in show.
        ads.add(ad);
        placementIds.add(placementId);
    }

    void load() {
        filled = null;
        // Starts at -1 so that the increment in loadNext begins at index 0.
        current = -1;
        loadNext();
    }

    private void loadNext() {
        current++;
        // All ads have failed; with three ads this happens when current reaches 3. With no ads
        // added it happens on the first call.
        if (current == ads.size()) {
            List<String> names = new ArrayList<>();
            for (BaseAd ad : ads) {
                names.add(ad.getSdkName());
            }
            listener.onAdError("no fill from " + names);
            return;
        }
        BaseAd ad = ads.get(current);
        ad.setAdCallback(this);
        ad.loadAd(context, placementIds.get(current));
    }

    public boolean isValid() {
        return filled != null && filled.isValid();
    }

    void show() {
        ((InterstitialAd) filled).showAd();
    }

    @Override
    public void onAdLoaded(BaseAd ad) {
        // Not checked against current, so any ad in the list that reports a load becomes the one
        // shown.
        filled = ad;
        listener.onAdLoaded(this);
    }

    @Override
    public void onAdFailed(BaseAd ad) {
        // Ignores a failure from an ad other than the one now loading, such as a late report after
        // the waterfall has moved on.
        if (current < ads.size() && ads.get(current) == ad) {
            loadNext();
        }
    }

    @Override
    public void onAdShown(BaseAd ad) {
        listener.onAdDisplayed(this);
    }

    @Override
    public void onAdClosed(BaseAd ad) {
        listener.onAdDismissed(this);
        // Reloading straight after the dismissal keeps an ad ready for the next show.
        load();
    }

    @Override
    public void onAdFilled(BaseAd ad, List<AdResult> cache) {
    }

    @Override
    public void onAdLog(String app, String page, int... scene) {
    }

    @Override
    public void onAdListLoaded(List<AdResult> cache) {
    }
}
