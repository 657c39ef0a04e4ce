/*
 * Tracks a daily sync by storing the last sync time, in milliseconds, as a string preference. A
 * sync counts as expired after 24 hours or when no time has been stored.
 */
package com.videogo.musiclibrary.helper;

import android.content.Context;

import com.videogo.base.util.PrefsUtil;

public class SyncTimeUtil {


    public static boolean isSyncExpired(Context context, String prefsName, String key) {

        String latestSyncTime = PrefsUtil.getString2(context, prefsName, key);

        long now = System.currentTimeMillis();

        // 24*60*60*1000 is 86,400,000 ms. A stored value that is not a number makes Long.valueOf
        // throw NumberFormatException to the caller.
        if (latestSyncTime == null || (now - Long.valueOf(latestSyncTime) >= 24 * 60 * 60 * 1000)) {
            return true;
        }

        return false;
    }

    /**
     * 记录本次同步的时间
     */
    public static void recordSyncTime(Context context, String prefsName, String key) {
        PrefsUtil.saveString(context, prefsName, key, String.valueOf(System.currentTimeMillis()));
    }

}
