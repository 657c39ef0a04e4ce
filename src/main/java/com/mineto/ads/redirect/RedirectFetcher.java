package com.mineto.ads.redirect;

import com.mineto.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Model class that handles the process of fetching the location of an ad from an url
 * found in an ad response and determining if it points to a final resource (market or apk)
 * or another url (intermediate redirect). In case of an intermediate redirect, the listener
 * RedirectListener.onRedirectUrl(String url) is called with the new url.
 * <p>
 * In case of a final resolution, either RedirectListener.onMarketUrl(String url) or
 * RedirectListener.onError(String error) is called accordingly.
 * <p>
 * See RedirectConfig to know how to avoid loops in the redirects.
 */
public class RedirectFetcher {
    private String url;

    /**
     * Contract where client code should register to interact with this RedirectFetcher.
     */
    public interface RedirectListener {

        /**
         * Notify that the final url is a market url or an apk.
         *
         * @param url market address
         */
        void onMarketUrl(String url);

        /**
         * Notify that the current url redirects to another location
         *
         * @param url next location to redirect
         */
        void onRedirectUrl(String url);

        /**
         * There was an error obtaining the final location, or the final location is not a market url
         * or an apk.
         *
         * @param message description of the error.
         */
        void onError(String message);
    }


    private RedirectListener listener;

    private String userAgent;

    public RedirectFetcher setListener(RedirectListener listener) {
        this.listener = listener;
        return this;
    }

    public RedirectFetcher setUrl(String url) {
        this.url = url;
        return this;
    }

    public RedirectFetcher setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }


    /**
     * Requests the url once without following redirects and reports the resolved location.
     * 3xx: the Location header is resolved; 200: the body is searched for a redirect target.
     * Any other result or a failure is reported as "Internal error".
     */
    public void execute() {
        HttpURLConnection connection = null;
        InputStreamReader reader = null;
        try {
            // A null url makes this throw. That lands in the catch and ends in onError("Internal
            // error").
            URL conn_seddion = new URL(RedirectUrlParser.getInstance().toUriBuilder(url).toString());
            connection = (HttpURLConnection) conn_seddion.openConnection();
            connection.setConnectTimeout(600000);
            connection.setReadTimeout(600000);
            // Redirects are not followed here, so each hop comes back through onRedirectUrl and
            // the caller can count it against its limit.
            connection.setInstanceFollowRedirects(false);
            if (userAgent != null && userAgent.trim().length() > 0) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            connection.connect();
            int responseCode = connection.getResponseCode();
            // A 3xx without a usable Location header leaves this loop without returning and ends
            // in onError("Internal error").
            if (responseCode >= 300 && responseCode < 400) {
                for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                    // Header names are compared ignoring case, and only the first Location value
                    // is used.
                    if ("Location".equalsIgnoreCase(entry.getKey())) {
                        List<String> values = entry.getValue();

                        if (values != null && !values.isEmpty()) {
                            String initialUrl = entry.getValue().get(0);
                            String realUrl = RedirectUrlParser.getInstance().resolveRedirect(responseCode, null, initialUrl, url);
                            if (RedirectUrlParser.getInstance().isMarketUrl(realUrl)) {
                                if (listener != null)
                                    listener.onMarketUrl(realUrl);
                            } else {
                                if (listener != null)
                                    listener.onRedirectUrl(realUrl);
                            }
                            // Returning here skips the trailing onError, so each call ends in
                            // exactly one listener callback. The finally block still runs.
                            return;
                        }
                    }
                }
            } else if (responseCode == 200) {
                InputStream is = connection.getInputStream();
                reader = new InputStreamReader(is, "utf-8");
                char[] buff = new char[512];
                int chars;
                StringBuilder response = new StringBuilder();
                // The whole body is read into memory 512 chars at a time and always decoded as
                // UTF-8.
                while ((chars = reader.read(buff)) != -1) {
                    response.append(buff, 0, chars);
                }
                String body = response.toString();
                String realUrl = RedirectUrlParser.getInstance().resolveRedirect(responseCode, body, url, url);

                if (RedirectUrlParser.getInstance().isMarketUrl(realUrl)) {
                    if (listener != null)
                        listener.onMarketUrl(realUrl);
                } else if (url.equals(realUrl)) {
                    if (listener != null)
                        listener.onError("code is 200,but url is not gp url and can't be matched.");
                } else {
                    if (listener != null)
                        listener.onRedirectUrl(realUrl);
                }
                return;
            }
        } catch (Throwable e) {
            Logger.logInfo(e.getMessage());
        } finally {
            // Cleanup runs on every path, including the early returns above.
            if (connection != null) {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Logger.logError(e);
                    }
                }
                try {
                    connection.getInputStream().close();
                } catch (IOException e) {
                    Logger.logError(e);
                }
                connection.disconnect();
            }
        }
        if (listener != null)
            listener.onError("Internal error");
    }

}
