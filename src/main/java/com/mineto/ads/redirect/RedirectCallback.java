/*
 * Reports either a redirect's error text, or the url together with its target url.
 */
package com.mineto.ads.redirect;

public interface RedirectCallback {
    void onError(String error);

    void onSuccess(String url, String targetUrl);
}
