/*
 * A callback interface for AdWebView; the three page-state methods default to doing nothing, so
 * implementers only decide on URL overrides.
 */
package com.mineto.webview;

/**
 * Receives an AdWebView's page events; only the link handling is required.
 */
public interface WebViewHost {
    /**
     * @return true when the host took the url and the web view must not load it
     */
    boolean onUrlOverride(String url);

    default void onLoadStart() {
    }

    default void onPageLoaded() {
    }

    default void onError() {
    }
}
