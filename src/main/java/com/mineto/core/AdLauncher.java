/*
 * Provides one process-wide entry point for showing ads and handling their clicks. It starts the
 * interstitial activity with the creative, config and privacy objects as extras, and routes clicks
 * either to a background redirect plus a store page or to a referrer link. It also builds and
 * caches web views from HTML, forwards image preloads, and fires tracking URLs through the image
 * loader. The single instance holds the application context, so every call uses that context
 * rather than an activity's.
 */
package com.mineto.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mineto.interstitial.AdEventListener;
import com.mineto.interstitial.AdEventListenerRegistry;
import com.mineto.interstitial.InterstitialAdActivity;
import com.mineto.ads.model.AdConfig;
import com.mineto.ads.model.AdCreative;
import com.mineto.ads.model.AdConfig2;
import com.mineto.ads.redirect.RedirectCallback;
import com.mineto.ads.redirect.RedirectConfig;
import com.mineto.ads.redirect.RedirectTask;
import com.mineto.webview.AdCache;
import com.mineto.webview.AdWebView;
import com.mineto.image.ImageManager;
import com.mineto.url.UrlHelper;
import com.mineto.util.AppUtils;
import com.mineto.util.Logger;

import java.util.List;

public class AdLauncher {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private volatile static AdLauncher instance;

    private Context context;

    private AdLauncher(Context context) {
        this.context = context;
    }

    /**
     * The context passed on the first call is the one kept, and later arguments are ignored. Only
     * its application context is stored, so the singleton does not keep an activity alive.
     */
    public static AdLauncher getInstance(Context context) {
        if (instance == null) {
            synchronized (AdLauncher.class) {
                if (instance == null) {
                    instance = new AdLauncher(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the stored context is the application context, not
     * an activity. The listener is registered under the creative's ad id before startActivity so
     * the activity can find it, and it is removed again if the launch fails.
     */
    public void launchInterstitial(AdCreative adCreative, AdConfig config, AdConfig2 privacy, AdEventListener listener) {
        Intent i = new Intent(context, InterstitialAdActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            i.putExtra("ad_creative", adCreative);
            i.putExtra("ad_config", config);
            i.putExtra("ad_privacy", privacy);
            AdEventListenerRegistry.getInstance().register(adCreative.getAdid(), listener);
            context.startActivity(i);
        } catch (Exception e) {
            Logger.logError(e);
            AdEventListenerRegistry.getInstance().remove(adCreative.getAdid());
        }
    }

    public void openInBrowser(String clickUrl) {
        AppUtils.openReferrerLink(context, clickUrl);
    }

    /**
     * When r is 1 and a package name is given, the click URL is followed by a RedirectTask in the
     * background, whose result is only logged, while the Play Store page opens at once. For
     * example, r=1 with package "a.b" opens the details page for id=a.b. Any other r, or an empty
     * package, opens the click URL through the referrer link helper.
     */
    public void handleClick(String clickUrl, int r, String packageName) {
        if (r == 1 && !TextUtils.isEmpty(packageName)) {
            //redirect
            RedirectConfig config = new RedirectConfig(context, clickUrl);
            RedirectTask redirectTask = new RedirectTask(config, new RedirectCallback() {
                @Override
                public void onError(String error) {
                    Logger.logInfo("redirect failure:" + error);
                }

                @Override
                public void onSuccess(String url, String newUrl) {
                    Logger.logInfo("redirect success:" + newUrl);
                }
            });
            redirectTask.execute();
            String marketUrl = !TextUtils.isEmpty(packageName) ? "https://play.google.com/store/apps/details?id=" + packageName : clickUrl;
            AppUtils.StoreLinks.openPlayStore(context, marketUrl, true);
        } else {
            AppUtils.openReferrerLink(context, clickUrl);
        }
    }

    /**
     * Loads the HTML into a new AdWebView and caches it under url, so a later lookup by that url
     * gets the already loaded view. On failure the error is logged and nothing is cached.
     */
    public void startDownload(String url, String html,AdWebView.PageListener listener) {
        try {
            AdWebView adWebView = new AdWebView(context,listener);
            adWebView.loadHtml(html);
            AdCache.getInstance().put(url, adWebView);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    public void preloadImages(List<String> list) {
        PreloadManager.getInstance(context).preload(list);
    }

    /**
     * True when time is at most the given number of minutes in the past. For example, minutes=5
     * accepts any time within the last 300000 ms, and a future time also passes because the
     * difference is negative.
     */
    public boolean isWithinMinutes(int minutes,long time){
        return  minutes * 60 * 1000 >= System.currentTimeMillis() - time;
    }

    /**
     * Sends the prepared URL through the image loader with no target view, so the request acts
     * only as a hit and no view is updated.
     */
    public void trackEvent(String url) {
        url = UrlHelper.prepareUrl(url);
        ImageManager.getInstance(context).createTask(url)
                .load(null);
    }
}
