/*
 * Holds the service-side strategy settings. parse reads one JSON object into timeouts, limits,
 * flags and a comma-separated package list, and passes four more strings to HostResolver.
 * HostResolver's onResolved callback then fills the four URL fields, choosing the field by request
 * id. Getters expose the values, converting the two second counts to milliseconds and the integer
 * flags to booleans. Until parse runs, every field keeps its initializer, and the URL fields stay
 * empty until a resolution succeeds.
 */
package com.mineto.strategy;

import android.text.TextUtils;

import com.mineto.core.HostResolver;
import com.mineto.util.Logger;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 策略配置（来自cfg_service部分）
 */
public class StrategyConfig implements HostResolver.HostCheckCallback {

    private int enabled = 0;

    private int sessionSeconds = 5;

    private int cacheLimit = 50;

    /**
     * Stays -1 only until parse runs; parse stores 0 when its key is absent.
     */
    private int mode = -1;

    private int primaryTimeout = 30;

    private int secondaryTimeout = 30;

    private int retryCount = 0;

    // 服务器域名
    private String imageUrl = "";
    private String adUrl = "";
    private String landingUrl = "";
    private String reportUrl = "";

    // 逗号分隔的浏览器包名列表
    private String hostList = "";
    private int readSeconds = 5;

    /**
     * Holds the result of the last non-empty split of hostList. It is not cleared when hostList
     * later becomes empty, so an older custom list keeps taking precedence over the defaults.
     */
    private List<String> customBrowsers;

    /**
     * Fallback package names returned by getBrowserList when no custom list is available.
     */
    private static final List<String> defaultBrowsers = Arrays.asList("com.UCMobile",
            "com.UCMobile.intl",
            "com.uc.browser.en",
            "com.android.chrome",
            "com.opera.browser",
            "com.opera.mini.native",
            "com.baidu.browser.inter",
            "com.baidu.browser.inter.mini",
            "org.mozilla.firefox",
            "org.mozilla.firefox_beta",
            "cn.mozilla.firefox",
            "com.tencent.mtt.intl",
            "com.tencent.mtt",
            "com.qihoo.browser",
            "com.ksmobile.cb",
            "sogou.mobile.explorer",
            "mobi.mgeek.TunnyBrowser");

    public int getCacheLimit() {
        return cacheLimit;
    }

    /**
     * Empty input keeps all previous values. Malformed JSON throws in the constructor before any
     * field changes. Otherwise each key missing from the JSON resets its field to the default
     * given here, not to its prior value.
     */
    public void parse(String data) {
        if (TextUtils.isEmpty(data)) {
            Logger.logInfo("business strategy is null");
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            cacheLimit = json.optInt("cda", 50);
            hostList = json.optString("cdb", "");
            sessionSeconds = json.optInt("cdc", 5);
            readSeconds = json.optInt("cdd", 5);
            enabled = json.optInt("cde", 0);
            mode = json.optInt("cdf", 0);
            primaryTimeout = json.optInt("cdk", 30);
            secondaryTimeout = json.optInt("cdl", 30);
            retryCount = json.optInt("cdm", 0);

            // 解析域名
            HostResolver.getInstance().resolveHost(json.optString("cdg", ""), this, 1);
            HostResolver.getInstance().resolveHost(json.optString("cdh", ""), this, 2);
            HostResolver.getInstance().resolveHost(json.optString("cdi", ""), this, 3);
            HostResolver.getInstance().resolveHost(json.optString("cdj", ""), this, 4);
        } catch (JSONException e) {
            Logger.logError(e);
        }
    }

    @Override
    public void onResolved(boolean success, int id, String host) {
        if (success) {
            switch (id) {
                case 1:
                    imageUrl = host;
                    break;
                case 2:
                    adUrl = host;
                    break;
                case 3:
                    landingUrl = host;
                    break;
                case 4:
                    reportUrl = host;
                    break;
            }
        }
    }

    public int getMaxAge() {
        return primaryTimeout;
    }

    public int getSecondaryTimeout() {
        return secondaryTimeout;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * The list is rebuilt from hostList on each call without trimming, so "a, b" yields "a" and "
     * b". A string of only commas such as ",," splits to an empty array, so the defaults, or an
     * earlier custom list, are returned.
     */
    public List<String> getBrowserList() {
        if (!TextUtils.isEmpty(hostList)) {
            String[] browers = hostList.split(",");
            if (browers.length > 0) {
                customBrowsers = Arrays.asList(browers);
            }
        }
        if (customBrowsers != null && customBrowsers.size() > 0) {
            return customBrowsers;
        }
        return defaultBrowsers;
    }

    public int getSessionMillis() {
        // For example, the default of 5 seconds becomes 5000 ms, which StrategyController uses as
        // the connect timeout for its request.
        return sessionSeconds * 1000;
    }

    public int getReadMillis() {
        return readSeconds * 1000;
    }

    public boolean isEnabled() {
        return enabled == 1;
    }

    public boolean isModeOne() {
        return mode == 1;
    }

    public int getMode() {
        return mode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }
}
