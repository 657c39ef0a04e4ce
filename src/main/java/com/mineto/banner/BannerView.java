package com.mineto.banner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Banner AD
 */
public final class BannerView extends BannerContainer {
    /**
     * Stays null until setPlacementId is called. Until then every method below does nothing or
     * returns null or false.
     */
    private BannerAdController controller;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
    }

    /**
     * Destroy ad load if exist
     */
    public void destroy() {
        if (null != controller) {
            controller.release();
        }
    }

    /**
     * @return Placement ID
     */
    public String getPlacementId() {
        if (null == controller) {
            return null;
        }
        return controller.getPlacementId();
    }

    /**
     * @return Ad status that could be shown
     */
    public boolean isLoaded() {
        return null != controller && controller.isReady();
    }

    /**
     * Load ad
     */
    public void loadAd() {
        if (null != controller) {
            controller.load();
        }
    }

    /**
     * Callback when load ad success or load failed
     *
     * @param listener {@link BannerAdListener}
     */
    public void setBannerAdListener(BannerAdListener listener) {
        if (null != controller) {
            controller.setAdListener(listener);
        }
    }

    /**
     * Set placement ID
     *
     * @param id placement ID
     */
    public void setPlacementId(String id) {
        // A listener set earlier stays with the controller being replaced. Call this before
        // setBannerAdListener and loadAd.
        this.controller = new BannerAdController(getContext(), this, id);
    }
}
