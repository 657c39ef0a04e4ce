/*
 * A WebView for ad pages that tracks whether the current load failed and reports progress to two
 * optional receivers. A PageListener is told on every page finish. A WebViewHost is told of load
 * start, first successful load and errors, and may claim links. The loadError flag is shared by
 * the view and its PageClient: loadUrl, reload and onPageStarted clear it, showError sets it, and
 * onPageFinished reads it to choose between success and error. Links whose scheme does not start
 * with http are handed to other apps through an ACTION_VIEW intent.
 */
package com.mineto.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mineto.url.UrlHelper;
import com.mineto.util.Logger;

public class AdWebView extends WebView {

    public interface PageListener {
        void onPageCompleted();
    }

    /**
     * Set by showError and cleared whenever a new load begins; hasError exposes it.
     */
    private boolean loadError;

    private PageListener pageListener;

    /**
     * Taken from the Context when it implements WebViewHost; setWebViewHost can replace it.
     */
    private WebViewHost host;

    public AdWebView(Context context) {
        super(context);
        initSettings();
    }

    public AdWebView(Context context, PageListener pageListener) {
        super(context);
        initSettings();
        this.pageListener = pageListener;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        // A hardware layer and a background with zero alpha, so whatever sits behind the view
        // shows through transparent page areas.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setBackgroundColor(Color.parseColor("#00ffffff"));
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        settings.setSupportZoom(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        // Images load automatically only from KitKat on; on older versions they are not fetched
        // automatically.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, https pages may load http subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Media may start playing without a user tap.
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        setWebViewClient(new PageClient());
        if (getContext() instanceof WebViewHost) {
            host = (WebViewHost) getContext();
        }
    }

    /**
     * Marks the load failed, halts it and notifies the host. onPageFinished calls this again while
     * the flag is set, so the host can receive onError more than once for one failed load.
     */
    private void showError() {
        loadError = true;
        stopLoading();
        if (host != null) host.onError();
    }

    /**
     * Loads the markup with no base URL; null or empty html is ignored.
     */
    public void loadHtml(String html) {
        if (!TextUtils.isEmpty(html)) {
            super.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }

    public boolean hasError() {
        return loadError;
    }

    /**
     * Empty URLs are ignored. Otherwise the error flag is cleared, host.onLoadStart fires, and the
     * URL passes through prepareUrl, so its scheme follows the strategy setting.
     */
    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            loadError = false;
            if (host != null) host.onLoadStart();
            Logger.logInfo("webView load url:" + url);
            super.loadUrl(UrlHelper.prepareUrl(url));
        }
    }

    @Override
    public void reload() {
        super.reload();
        loadError = false;
        Logger.logInfo("web", "reload page");
    }

    private class PageClient extends WebViewClient {
        /**
         * Guards host.onPageLoaded so it fires once per load even when onPageFinished runs several
         * times; onPageStarted resets it.
         */
        private boolean pageLoaded = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            if (pageListener != null) {
                pageListener.onPageCompleted();
            }
            // For example, a first finish without error sets pageLoaded and tells the host, a
            // later finish without error does nothing, and a finish after an error calls showError
            // again.
            if (!pageLoaded && !loadError) {
                pageLoaded = true;
                if (host != null) {
                    host.onPageLoaded();
                    Logger.logInfo("webview", "host loadPageCompleted :" + url);
                }
            } else if (loadError) {
                showError();
            }
            Logger.logInfo("webview", "onPageFinished :" + url + " mHasLoaded:" + pageLoaded + " mHasError:" + loadError);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.logInfo("webview onPageStarted :" + url);
            pageLoaded = false;
            loadError = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // This older callback treats every reported error as a page failure.
            super.onReceivedError(view, errorCode, description, failingUrl);
            showError();
            Logger.logInfo("web", "onReceivedError url:" + failingUrl + "\ndescription:" + description);
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures count; a failed image or script is just logged.
            if (request.isForMainFrame()) {
                showError();
            }
            Logger.logInfo("web", "onReceivedError url:" + request.getUrl().toString() + "\n error description:" + error.getDescription() + "\n error code:" + error.getErrorCode());
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldHandleUrl(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return shouldHandleUrl(view, url);
        }
    }

    /**
     * Returns false, letting the WebView load the URL itself, when the Activity is finishing or
     * the URL starts with "http", which covers https. Returns true when the host claims the URL or
     * when it is handed to another app. In the second case the result is true even if no app can
     * open it, because the exception is only logged.
     */
    private boolean shouldHandleUrl(WebView view, String url) {
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return false;
        }
        Logger.logInfo("web", "handleOverrideUrlLoading " + url);
        if (host != null && host.onUrlOverride(url)) {
            return true;
        }
        if (!url.startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK lets startActivity succeed when the Context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                Logger.logError(e);
            }
            return true;
        }
        return false;
    }

    /**
     * Replaces any host picked up from the Context during construction.
     */
    public void setWebViewHost(WebViewHost host) {
        this.host = host;
    }
}
