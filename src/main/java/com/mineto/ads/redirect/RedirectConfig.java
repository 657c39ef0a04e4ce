/*
 * Carries the starting url of a redirect chain, its hop limit, and the context used to look up a
 * default user agent.
 */
package com.mineto.ads.redirect;

import android.content.Context;
import android.text.TextUtils;

import com.mineto.util.DeviceInfo;

public class RedirectConfig {
    private int maxRedirects;
    private String url;
    private String userAgent;
    private Context context;

    public RedirectConfig(Context context, String url) {
        this.url = url;
        this.maxRedirects = 30;
        this.context = context;
    }

    public String getUrl() {
        return url;
    }

    public int getMaxRedirects() {
        return maxRedirects;
    }

    public String getUserAgent() {
        // An unset or empty userAgent falls back to the device user agent from DeviceInfo.
        if (TextUtils.isEmpty(userAgent)) {
            return DeviceInfo.getUserAgent(context);
        }
        return userAgent;
    }
}
