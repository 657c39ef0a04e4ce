/*
 * Builds the service, info and flow endpoint URLs and normalizes URLs passed in. Every result
 * takes its scheme from getScheme. Except for prepareUrl, each result is then passed to
 * HostResolver.replaceHost with the matching override from the strategy config.
 */
package com.mineto.url;

import android.text.TextUtils;

import com.mineto.core.HostResolver;
import com.mineto.strategy.StrategyController;

public class UrlHelper {

    public static String getServiceUrl() {
        String url = "api.adplatform.example/service";
        url = getScheme() + url;
        return HostResolver.getInstance().replaceHost(url, StrategyController.getInstance().getStrategyConfig().getAdUrl());
    }

    public static String buildUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        url = url.replace("https://", "");
        url = url.replace("http://", "");
        url = getScheme() + url;
        return HostResolver.getInstance().replaceHost(url, StrategyController.getInstance().getStrategyConfig().getImageUrl());
    }

    public static String getInfoUrl() {
        String url = "info.adplatform.example/infos";
        url = url.replace("https://", "");
        url = url.replace("http://", "");
        url = getScheme() + url;
        return HostResolver.getInstance().replaceHost(url, StrategyController.getInstance().getStrategyConfig().getLandingUrl());
    }

    /**
     * Same scheme rewrite as buildUrl, but without host replacement.
     */
    public static String prepareUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        url = url.replace("https://", "");
        url = url.replace("http://", "");
        url = getScheme() + url;
        return url;
    }


    public static String getFlowUrl() {
        String url = "flow.adtracker.example/front/flow";
        url = url.replace("https://", "");
        url = url.replace("http://", "");
        url = getScheme() + url;
        return HostResolver.getInstance().replaceHost(url, StrategyController.getInstance().getStrategyConfig().getReportUrl());
    }

    /**
     * Returns https only when needsLegacyMode is true; otherwise http.
     */
    private static String getScheme() {
        if (StrategyController.getInstance().needsLegacyMode()) {
            return "https://";
        } else {
            return "http://";
        }
    }
}
