/*
 * Shared URL logic for following ad redirects. toUriBuilder turns a url into a Uri.Builder,
 * rebuilding its query only if parsing throws. resolveRedirect picks the next url from one
 * response: for 3xx the Location value is made absolute against the request url, for 200 the body
 * is searched for a location or meta refresh target, and the result then goes through
 * trimToMarket. isMarketUrl decides whether a url ends the chain.
 */
package com.mineto.ads.redirect;

import android.net.Uri;
import android.text.TextUtils;

import com.mineto.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 处理Redirect 重定向或者重复302请求的的url解析
 */
public class RedirectUrlParser {
    /**
     * Matches text in braces, such as {clickid}, which sanitizeUrl deletes.
     */
    private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\{[^\\}]+\\}");
    /**
     * Finds "location", skips lazily to the nearest text starting with http, and captures it up to
     * the next quote or whitespace.
     */
    private static final Pattern LOCATION_HTTP_PATTERN = Pattern.compile("location.+?[^'\"]?(http[^'\"\\s]+)", Pattern.CASE_INSENSITIVE);
    //php跳转到market
    private static final Pattern LOCATION_MARKET_PATTERN = Pattern.compile("location.+?[^'\"]?(market[^'\"\\s]+)", Pattern.CASE_INSENSITIVE);

    /**
     * The same lazy rule applies after a refresh meta tag. The alternatives also accept a
     * literal '|' around "refresh".
     */
    private static final Pattern META_REFRESH_HTTP_PATTERN = Pattern.compile("http-equiv=['|\"]?refresh['|\"]?.+?(http[^'\"\\s]+)", Pattern.CASE_INSENSITIVE);
    //meta refresh 跳转到market
    private static final Pattern META_REFRESH_MARKET_PATTERN = Pattern.compile("http-equiv=['|\"]?refresh['|\"]?.+?(market[^'\"\\s]+)", Pattern.CASE_INSENSITIVE);

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance.
     */
    private static volatile RedirectUrlParser instance;

    private RedirectUrlParser() {
    }

    public static RedirectUrlParser getInstance() {
        if (instance == null) {
            synchronized (RedirectUrlParser.class) {
                if (instance == null) {
                    instance = new RedirectUrlParser();
                }
            }
        }
        return instance;
    }

    /**
     * 逐个解码查询参数后重新拼接链接，并去掉其中的 {xxx} 占位符
     *
     * @param url 解析链接
     */
    private String sanitizeUrl(String url) {
        int index = url.indexOf("?");
        // Without a "?", or with one in first position, the url is returned unchanged and its
        // placeholders stay.
        if (index <= 0) {
            return url;
        }
        String query = url.substring(index + 1);
        String params[] = query.split("&");
        if (params.length == 0) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url.substring(0, index)).buildUpon();
        for (String param : params) {
            index = param.indexOf("=");
            // Pieces with no "=" or starting with "=" are dropped. Values are decoded here and
            // re-encoded by appendQueryParameter; a failed decode keeps the raw value.
            if (index > 0) {
                String key = param.substring(0, index);
                String value = param.substring(index + 1);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception ex) {
                    Logger.logInfo(ex);
                }
                builder.appendQueryParameter(key, value);
            }
        }
        return PLACEHOLDER_PATTERN.matcher(builder.toString()).replaceAll("");
    }

    public Uri.Builder toUriBuilder(String url) {
        try {
            return Uri.parse(url).buildUpon();
        } catch (Exception ex) {
            return Uri.parse(sanitizeUrl(url)).buildUpon();
        }
    }

    private String extractUrl(String body, String fallbackUrl) {
        String targetUrl = null;
        // Patterns run in a fixed order, location before meta refresh and http before market in
        // each, and the first non-empty capture wins. With no match the fallback is returned.
        if (!TextUtils.isEmpty(targetUrl = matchFirst(new Pattern[]{LOCATION_HTTP_PATTERN, LOCATION_MARKET_PATTERN,
                META_REFRESH_HTTP_PATTERN, META_REFRESH_MARKET_PATTERN}, body))) {
            return targetUrl;
        }
        return fallbackUrl;
    }

    /**
     * Search and find the first match for all the specified patterns
     */
    private String matchFirst(Pattern[] patterns, String source) {
        String targetUrl = null;
        for (Pattern pattern : patterns) {
            targetUrl = matchGroup(pattern, source);
            if (!TextUtils.isEmpty(targetUrl)) {
                break;
            }
        }
        return targetUrl;
    }


    /**
     * 将相对链接转换成绝对链接
     */
    private String toAbsoluteUrl(String baseUrl, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // A relative url is resolved against the base; if the base is malformed, the error is
        // logged and the relative url is returned as is.
        if (url != null && !url.startsWith("http")) {
            //relative to absolute
            try {
                url = new URL(new URL(baseUrl), url).toString();
            } catch (MalformedURLException e) {
                Logger.logError(e.getMessage());
            }
        }
        return url;
    }

    /**
     * 判断是否为应用市场地址或者apk下载地址
     */
    public boolean isMarketUrl(String url) {
        // The contains check already covers both play.google.com prefixes; any other url counts
        // only if isApkUrl accepts it.
        return url != null && url.trim().length() != 0 && (url.startsWith("http://market.android.com")
                || url.startsWith("https://market.android.com")
                || url.startsWith("https://play.google.com")
                || url.startsWith("http://play.google.com")
                || url.startsWith("market://")
                || url.contains("play.google.com")
                || isApkUrl(url)
        );
    }

    private boolean isApkUrl(String url) {
        try {
            URL target = new URL(url);
            return target.getPath().endsWith(".apk");
        } catch (MalformedURLException e) {
            Logger.logInfo(e);
        }
        return false;
    }

    public String resolveRedirect(int status, String body, String initialUrl, String requestUrl) {
        String url = initialUrl;
        // Statuses other than 3xx and 200 return initialUrl, passed only through trimToMarket.
        if (status >= 300 && status < 400){
                url = toAbsoluteUrl(requestUrl, initialUrl);
        } else if (status == 200) {
            url = extractUrl(body, initialUrl);
        }
        url = trimToMarket(url);
        return url;
    }

    private static String trimToMarket(String url) {
        int marketIndex = url.indexOf("market://");
        if (marketIndex > -1 && marketIndex < 3) {
            url = url.substring(url.indexOf("market://"));
        }
        return url;
    }


    /**
     * 正则表达式提取链接地址
     */
    private String matchGroup(Pattern pattern, String source) {
        String targetUrl = null;
        Matcher matcher = pattern.matcher(source);
        // Only the first match is used, and its group 1 is returned, or null if nothing matches.
        if (matcher.find()) {
            targetUrl = matcher.group(1);
        }
        return targetUrl;
    }
}
