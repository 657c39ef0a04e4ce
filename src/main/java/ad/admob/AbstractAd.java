/*
 * Base ad adapter with do-nothing init and showAd and no content view, plus a one-hour freshness
 * check. The check uses the timestamp that subclasses record through markLoaded when an ad
 * arrives.
 */
package ad.admob;

import android.content.Context;
import android.view.ViewGroup;

import app.ads.core.AdAdapter;
import app.ads.core.AdContainer;
import app.ads.core.AdListener2;

public abstract class AbstractAd implements AdAdapter {

    /**
     * Stays 0 until markLoaded runs, so isValid is false before any load because the elapsed time
     * is far beyond one hour.
     */
    private long loadTime = 0;

    protected void markLoaded(){
        loadTime = System.currentTimeMillis();
    }

    @Override
    public void init(Context context, String appId, boolean enableAb) {

    }

    @Override
    public void showAd(AdListener2 listener) {

    }

    @Override
    public ViewGroup getContextView(int which, AdContainer contentView, AdListener2 listener) {
        return null;
    }

    // A loaded ad is treated as valid for one hour.
    @Override
    public boolean isValid() {
        // Example: loaded at 10,000 ms and checked at 3,610,000 ms gives exactly 3,600,000, which
        // fails the strict bound. A clock moved backward gives a negative difference, which also
        // fails.
        boolean retVal = System.currentTimeMillis() - loadTime >= 0 && System.currentTimeMillis() - loadTime < 3600_000L;
        return retVal;
    }
}
