package com.mineto.nativead;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.mineto.core.ads.NativeAdData;
import com.mineto.ads.model.AdConfig2;
import com.mineto.ads.model.AdExtra;
import com.mineto.ads.model.AdPayload;
import com.mineto.nativead.bean.Image;

import java.util.List;

/**
 * Public wrapper around one native ad. Every call is forwarded to the NativeAdDelegate built in
 * the constructor. With no delegate, getters return null, 0 or false.
 */
public class NativeAd {

    private NativeAdDelegate delegate;

    public NativeAd(Context context, String placementId) {
        delegate = new NativeAdDelegate(context, placementId, this);
    }

    /**
     * Returns the delegate itself, which supplies icon size, the AdChoices link and AdChoices
     * click reporting.
     */
    protected final NativeAdData getAdData() {
        if (delegate != null) {
            return delegate.asAdData();
        }
        return null;
    }

    /**
     * Used by NativeAds to fill this ad from a batch response instead of calling loadAd.
     */
    protected final void setAdData(AdConfig2 adConfig2, AdExtra extra, AdPayload adPayload, long loadTime) {
        if (delegate != null) {
            delegate.setAdData(adConfig2, extra, adPayload, loadTime);
        }
    }

    /**
     * The delegate clears its data and listener here, so isLoaded turns false and getters return
     * null or 0 afterwards.
     */
    public void destroy() {
        if (delegate != null) {
            delegate.destroy();
        }
    }

    /**
     * Loads any URL through the SDK image manager after UrlHelper.prepareUrl. No ad data is
     * needed.
     */
    public void downloadAndDisplayImage(ImageView imageView, String imageUrl) {
        if (delegate != null) {
            delegate.loadImage(imageView, imageUrl);
        }
    }

    /**
     * Carries only the width and height from the response's privacy block, not a URL. Null until
     * loaded.
     */
    public Image getAdChoiceIcon() {
        if (delegate != null) {
            return delegate.getAdChoiceIcon();
        }
        return null;
    }

    /**
     * Returns the description of this ad object.
     **/
    public String getAdDescription() {
        if (delegate != null) {
            return delegate.getAdDescription();
        }
        return null;
    }

    /**
     * Returns the icon url of this ad object.
     *
     * @return String URL to an icon image for the ad.
     */
    public String getAdIconURL() {
        if (delegate != null) {
            return delegate.getAdIconURL();
        }
        return null;
    }

    /**
     * Returns the id of the Ad
     *
     * @return String the unique id of this ad.
     */
    public String getAdId() {
        if (delegate != null) {
            return delegate.getAdId();
        }
        return null;
    }

    /**
     * Returns the title of this ad object.
     *
     * @return String a title for the ad.
     */
    public String getAdTitle() {
        if (delegate != null) {
            return delegate.getAdTitle();
        }
        return null;
    }

    public String getAppPackageName() {
        if (delegate != null) {
            return delegate.getAppPackageName();
        }
        return null;
    }

    public String getAppSize() {
        if (delegate != null) {
            return delegate.getAppSize();
        }
        return null;
    }

    /**
     * Returns the title of the call to action button.
     *
     * @return String Call to action e.g "INSTALL"
     */
    public String getCTAText() {
        if (delegate != null) {
            return delegate.getCTAText();
        }
        return null;
    }

    /**
     * Width and height of the cover creative. Null until loaded.
     */
    public Image getMediaViewImage() {
        if (delegate != null) {
            return delegate.getMediaViewImage();
        }
        return null;
    }

    public String getPlacementId() {
        if (delegate != null) {
            return delegate.getPlacementId();
        }
        return null;
    }

    public String getRecommend() {
        if (delegate != null) {
            return delegate.getRecommend();
        }
        return null;
    }

    public String getStoreInstallations() {
        if (delegate != null) {
            return delegate.getStoreInstallations();
        }
        return null;
    }

    public float getStoreRating() {
        if (delegate != null) {
            return delegate.getStoreRating();
        }
        return 0;
    }

    /**
     * True once both the creative and its control config are present and destroy has not been
     * called.
     */
    public boolean isLoaded() {
        if (delegate != null) {
            return delegate.isAdValid();
        }
        return false;
    }

    /**
     * Starts the ad request. Results are returned to
     * the {@link NativeAdListener}.
     */
    public void loadAd() {
        if (delegate != null) {
            delegate.loadAd();
        }
    }

    /**
     * Registers a native ad to a set of Views and assigns a set of views to be
     * clickable.
     * <p/>
     * Once called, the NativeAd object registers click and impression
     * tracking for these views.
     *
     * @param view             the root view of the ad
     * @param mediaView        MediaView to show ad cover
     * @param clickableViewIds a list of views in the above root view
     *                         that can be clickable.
     */
    public void registerView(View view, MediaView mediaView, List<View> clickableViewIds) {
        // Call after onAdLoaded. The cover and the click targets use whatever ad data is current
        // at this moment.
        if (delegate != null) {
            delegate.registerView(view, mediaView, clickableViewIds);
        }
    }

    /**
     * Sets a {@link NativeAdListener} for this NativeAd object.
     *
     * @param listener the {@link NativeAdListener} object to called in response
     *                 to ad callbacks.
     */
    public void setNativeAdListener(NativeAdListener listener) {
        if (delegate != null) {
            delegate.setAdListener(listener);
        }
    }
}
