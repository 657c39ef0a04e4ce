/*
 * Rewrites the host part of a URL to a substitute host, and checks asynchronously whether a host
 * name resolves through DNS. resolveHost runs the lookup on a ThreadUtil worker and reports
 * through HostCheckCallback. The caller's requestId is passed back with the result so replies can
 * be matched to requests.
 */
package com.mineto.core;

import android.text.TextUtils;

import com.mineto.task.Task2;
import com.mineto.task.ThreadUtil;
import com.mineto.util.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostResolver {

    private volatile static HostResolver instance;

    private HostResolver() {
    }

    public static HostResolver getInstance() {
        if (instance == null) {
            synchronized (HostResolver.class) {
                if (instance == null) {
                    instance = new HostResolver();
                }
            }
        }
        return instance;
    }

    // Host is the text between the second and third '/', or to the end if there is no third '/'
    private String extractHost(String url) {
        int aIndex = 0, bIndex = url.length();
        for (int i = 0, count = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/') {
                count++;
                if (count == 2) {
                    aIndex = i;
                } else if (count == 3) {
                    bIndex = i;
                    break;
                }
            }
        }
        return url.substring(aIndex + 1, bIndex);
    }

    /**
     * Returns url unchanged when dnsHost or the extracted host is empty. String.replace swaps
     * every occurrence of the host text, so a path or query that repeats the host is rewritten
     * too.
     */
    public String replaceHost(String url, String dnsHost) {
        if (TextUtils.isEmpty(dnsHost)) {
            return url;
        }
        String host = extractHost(url);
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        return url.replace(host, dnsHost);
    }

    /**
     * An empty host is reported as a failure at once on the caller's thread. Otherwise the
     * callback runs on the worker thread, with the host on success and null on failure.
     */
    public void resolveHost(final String host, final HostCheckCallback callback,final int requestId) {
        if (TextUtils.isEmpty(host)) {
            callback.onResolved(false,requestId, null);
            return;
        }
        ThreadUtil.execute(new Task2() {
            @Override
            protected void doWork() {
                try {
                    InetAddress address = InetAddress.getByName(host);
                    address.getHostAddress();
                    callback.onResolved(true,requestId, host);
                } catch (UnknownHostException e) {
                    Logger.logError(e);
                    callback.onResolved(false,requestId,null);
                }
            }

            @Override
            protected void onError(Throwable e) {

            }

            @Override
            protected void onFinish() {

            }
        });
    }


    public interface HostCheckCallback {
        void onResolved(boolean isSuccess,int requestId, String host);
    }

}
