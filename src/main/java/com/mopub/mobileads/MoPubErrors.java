/*
 * Follows a banner view's adapter chain to fetch a listener and fires its visibility callback;
 * getObject returns null when any link is missing.
 */
package com.mopub.mobileads;

public class MoPubErrors {

    public static void error(c_2.c_3 listener) {
        if (listener != null) {
            listener.onVisibilityChanged();
        }
    }

    public static c_2.c_3 getObject(MoPubView view) {
        CustomEventBannerAdapter embalm = (CustomEventBannerAdapter) view.c;
        if (embalm == null) {
            return null;
        }
        if (embalm.b() == null) {
            return null;
        }
        if (embalm.b().a() == null) {
            return null;
        }
        return embalm.b().a();
    }

}
