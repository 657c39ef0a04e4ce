/*
 * Throttles ad requests with a counter kept in default preferences under "ad_limit", so the count
 * survives restarts. The window length comes from StrategyController's cache seconds and the
 * per-window limit from its interval seconds. Debug mode bypasses the limit. A lazily created
 * singleton holds it all.
 */
package com.mineto.core2;

import android.content.Context;
import android.text.TextUtils;

import com.mineto.core.SdkCore;
import com.mineto.strategy.StrategyController;
import com.mineto.util.PrefUtil;

public class AdLimiter {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile AdLimiter instance;

    public static AdLimiter getInstance() {
        if (instance == null) {
            synchronized (AdLimiter.class) {
                if (null == instance) {
                    instance = new AdLimiter();
                }
            }
        }
        return instance;
    }

    // Stored as "<count>_<time of the first request in the current window>"
    private String buildRecord(int count, long timestamp) {
        return String.format("%s_%s", count, timestamp);
    }

    private int parseCount(String record) {
        if (TextUtils.isEmpty(record)) {
            return 0;
        }
        return Integer.parseInt(record.split("_")[0]);
    }

    /**
     * With no record the window starts now, so a first call lands in the else branch of isAllowed.
     */
    private long parseTimestamp(String record) {
        if (TextUtils.isEmpty(record)) {
            return System.currentTimeMillis();
        }
        return Long.parseLong(record.split("_")[1]);
    }


    /**
     * Every non-debug call writes the record, refused calls too, so a refusal also raises the
     * count. For example, with an interval of 3, calls finding stored counts 0, 1 and 2 are
     * allowed. The fourth call finds 3 and is refused until more than cacheSeconds have passed
     * since the window's first call.
     */
    public boolean isAllowed(Context context) {
        if (SdkCore.getInstance().isDebugEnabled()) {
            return true;
        }

        String strRecord = (String) PrefUtil.loadFromDefault(context, "ad_limit", "");
        int count = parseCount(strRecord);
        long timestamp = parseTimestamp(strRecord);

        long diff = System.currentTimeMillis() - timestamp;
        long timeWindow = StrategyController.getInstance().getCacheSeconds() * 1000;
        int allowability = StrategyController.getInstance().getIntervalSeconds();

        // After the window elapses the record restarts at count 1 with the current time, and the
        // call is allowed.
        if (diff > timeWindow) {
            PrefUtil.saveToDefault(context, "ad_limit", buildRecord(1, System.currentTimeMillis()));
            return true;
        } else {
            // Keeps the window's start time unless this is its first request.
            PrefUtil.saveToDefault(context, "ad_limit", buildRecord(count + 1, count == 0 ? System.currentTimeMillis() : timestamp));
            return count < allowability;
        }
    }

    public boolean hasAppKey() {
        String key = SdkCore.getInstance().getAppKey();
        return !TextUtils.isEmpty(key);
    }
}
