/*
 * Marks tips in the "tip_sp" preferences by storing "true" for a tip key, and hasTip reports
 * whether a non-empty value is stored for that key.
 */
package com.pribelio.videogo.video.media;

import android.content.Context;
import android.text.TextUtils;

import com.videogo.base.util.PrefsUtil;

public class TipPreferences {
    public static void saveTip(Context context, String tip) {
        PrefsUtil.saveString(context,"tip_sp",tip,"true");
    }

    public static boolean hasTip(Context context, String tip) {
        return !TextUtils.isEmpty(PrefsUtil.getString2(context,"tip_sp",tip));
    }
}
