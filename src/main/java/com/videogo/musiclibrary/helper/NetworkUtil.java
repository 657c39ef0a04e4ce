/*
 * Two independent helpers: a connectivity check through ConnectivityManager, and a blocking GET
 * that reads a whole response into a string.
 */
package com.videogo.musiclibrary.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state and plain HTTP GET of a text resource.
 */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as unavailable.
        NetworkInfo info = mgr == null ? null : mgr.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The body of a GET of {@code url} as UTF-8 text; an IOException for a status other than 200. */
    public static String requestString(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and reading each give up after 15 seconds with an IOException.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
            // getResponseCode sends the request; any code but 200, such as 204 or 404, is treated
            // as an error.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                // The bytes are gathered first and decoded once, so a multi-byte character split
                // across reads stays intact.
                return out.toString("UTF-8");
            }
        } finally {
            // Runs on both success and failure, releasing the connection.
            conn.disconnect();
        }
    }
}
