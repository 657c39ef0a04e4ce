/*
 * Supplies the resource ids an adapter needs to inflate and fill a native layout, and the touch
 * views that count as clicks for a variant; setView takes the filled view and returns the one to
 * show.
 */
package app.ads.core;

import android.view.View;

import java.util.List;

/**
 * The caller's layout for a native ad: layout and view ids, and what a click does.
 */
public interface AdContainer {

    View setView(View view, int which);

    int getAdChoice();

    int getAdMobUnifiedContainerId();

    int getAdMobUnifiedViewId();

    int getContextViewId();

    List<Integer> getTouchView(int which);

    View.OnClickListener getOnClickListener();

    int getClickType();

    int getMediaViewContainer();

    int getIconView();

    int getHeadlineView();

    int getBodyView();

    int getCallToActionView();
}
