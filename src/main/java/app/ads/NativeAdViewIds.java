package app.ads;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation that returns the view unchanged, zero ids and no click listener.
 * getTouchView builds a new empty list on each call, so callers may modify it.
 */
public abstract class NativeAdViewIds implements app.ads.core.AdContainer {
    @Override
    public View setView(View v, int type) {
        return v;
    }

    @Override
    public int getAdChoice() {
        return 0;
    }

    @Override
    public int getAdMobUnifiedContainerId() {
        return 0;
    }

    @Override
    public int getAdMobUnifiedViewId() {
        return 0;
    }

    @Override
    public List<Integer> getTouchView(int type) {
        List<Integer> lists = new ArrayList<>();
        return lists;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return null;
    }

    @Override
    public int getClickType() {
        return 0;
    }

}
