/*
 * Stores the rating-prompt state as strings in one preference file through PrefsUtil and parses
 * them as longs. The settings readers (rate, user rate, position, again times, per-user and
 * per-day caps) fall back to fixed defaults when a value is missing or unparseable, and this class
 * never writes those keys. The counters for launches, today's shows, the gap between prompts and
 * total shows are read and written here, driven by RateManager and StartActivity.
 */
package com.pribelio.videogo.rate;

import android.content.Context;
import android.text.TextUtils;

import com.videogo.base.util.PrefsUtil;

import java.util.Random;

public class RatePrefs {

    /**
     * This is the percentage chance passed to rollChance; the default of 100 makes every roll
     * succeed.
     */
    public static long getRate(Context context) {
        String rateStr = PrefsUtil.getString2(context, PREFS_NAME, KEY_RATE);
        if (TextUtils.isEmpty(rateStr)) {
            return 100L;
        } else {
            try {
                return Long.parseLong(rateStr);
            } catch (Exception e) {
                return 100L;
            }
        }
    }

    /**
     * Only a stored value of exactly 2 counts as high; the default of 1 does not.
     */
    public static boolean isUserRateHigh(Context context) {
        return getUserRate(context) == USER_RATE_HIGH;
    }

    public static long getUserRate(Context context) {
        String rateStr = PrefsUtil.getString2(context, PREFS_NAME, KEY_USER_RATE);
        if (TextUtils.isEmpty(rateStr)) {
            return 1;
        } else {
            try {
                return Long.parseLong(rateStr);
            } catch (Exception e) {
                return 1;
            }
        }
    }

    public static boolean isPositionSecond(Context context) {
        return getPosition(context) == 2;
    }

    public static boolean isPositionFirst(Context context) {
        return getPosition(context) == 1;
    }

    /**
     * Defaults to 1, so isPositionFirst is true when nothing is stored.
     */
    public static long getPosition(Context context) {
        String str = PrefsUtil.getString2(context, PREFS_NAME, KEY_POSITION);
        if (TextUtils.isEmpty(str)) {
            return 1;
        } else {
            try {
                return Long.parseLong(str);
            } catch (Exception e) {
                return 1;
            }
        }
    }

    /**
     * This is the gap RateManager requires between prompts, compared against the show-interval
     * counter; the default is 2.
     */
    public static long getAgainTimes(Context context) {
        String str = PrefsUtil.getString2(context, PREFS_NAME, KEY_AGAIN_TIMES);
        if (TextUtils.isEmpty(str)) {
            return 2;
        } else {
            try {
                return Long.parseLong(str);
            } catch (Exception e) {
                return 2;
            }
        }
    }

    /**
     * Defaults to 2. RateManager.showRatePrompt treats any value above -1 as a lifetime cap.
     */
    public static long getMaxTimesPerUser(Context context) {
        String str = PrefsUtil.getString2(context, PREFS_NAME, KEY_MAX_TIMES_PER_USER);
        if (TextUtils.isEmpty(str)) {
            return 2;
        } else {
            try {
                return Long.parseLong(str);
            } catch (Exception e) {
                return 2;
            }
        }
    }

    /**
     * Defaults to -1, which RateManager treats as having no daily cap.
     */
    public static long getMaxTimesPerDay(Context context) {
        String str = PrefsUtil.getString2(context, PREFS_NAME, KEY_MAX_TIMES_PER_DAY);
        if (TextUtils.isEmpty(str)) {
            return -1;
        } else {
            try {
                return Long.parseLong(str);
            } catch (Exception e) {
                return -1;
            }
        }
    }


    private static final String PREFS_NAME = "videogo_rate_prefs";
    private static final String KEY_DONT_SHOW_AGAIN = "vg_rate_dont_show_again";
    private static final String KEY_USER_ENTER_TIMES = "vg_user_enter_cnt";
    private static final String KEY_TODAY_SHOWN = "vg_today_show";
    private static final String KEY_LAST_SHOW_TIME = "vg_last_show_time";
    private static final String KEY_SHOW_INTERVAL = "vg_show_interval";
    private static final String KEY_TOTAL_SHOW = "vg_total_show";

    private static final String KEY_RATE = "vg_rate_rate";

    private static final String KEY_USER_RATE = "vg_rate_user";

    private static final String KEY_POSITION = "vg_rate_position";

    private static final String KEY_AGAIN_TIMES = "vg_rate_again_times";

    private static final String KEY_MAX_TIMES_PER_USER = "vg_rate_max_times_per_user";

    private static final String KEY_MAX_TIMES_PER_DAY = "vg_rate_max_times_per_day";

    private static final long USER_RATE_HIGH = 2L;

    /**
     * Any nonzero stored flag, such as the "1" written by setDontShowAgain, blocks the prompt. An
     * empty or unparseable flag counts as 0 and leaves the decision to a fresh random roll on each
     * call.
     */
    public static boolean shouldShowRate(Context context) {
        String str = PrefsUtil.getString2(context, PREFS_NAME, KEY_DONT_SHOW_AGAIN);
        long dontShow = 0L;
        if (!TextUtils.isEmpty(str)) {
            try {
                dontShow = Long.parseLong(str);
            } catch (Exception ignored) {

            }
        }
        if (dontShow == 0) {
            return rollChance(getRate(context)).booleanValue();
        }

        return false;
    }

    /**
     * nextInt(100)+1 gives a value from 1 to 100. A rate of 30 passes about 30 calls in 100, a
     * rate of 100 or more always passes, and 0 or below never does.
     */
    public static Boolean rollChance(long rate) {
        if (rate > 0L) {
            int roll = (new Random()).nextInt(100) + 1;

            if (roll <= rate) {
                return true;
            }
        }
        return false;

    }

    public static void setDontShowAgain(Context context) {
        PrefsUtil.saveString(context, PREFS_NAME, KEY_DONT_SHOW_AGAIN, "1");
    }


    /**
     * Returns true once the stored count is above 0, which recordUserEnter writes from the second
     * launch on. An empty or unparseable value reads as false.
     */
    public static boolean hasEnteredApp(Context context) {
        String str = PrefsUtil.getString2(context, PREFS_NAME, KEY_USER_ENTER_TIMES);
        boolean hasEntered = false;
        if (!TextUtils.isEmpty(str)) {
            long userEnterCount = 0L;
            try {
                userEnterCount = Long.parseLong(str);
            } catch (Exception ignored) {

            }
            if (userEnterCount > 0) {
                hasEntered = true;
            }
        }
        return hasEntered;
    }

    /**
     * Works as a flag rather than a counter. The first launch stores 0, the second stores 1, and
     * later launches leave 1 unchanged; an unparseable value is overwritten with 1.
     */
    public static void recordUserEnter(Context context) {
        String str = PrefsUtil.getString2(context, PREFS_NAME, KEY_USER_ENTER_TIMES);
        if (TextUtils.isEmpty(str)) {
            PrefsUtil.saveString(context, PREFS_NAME, KEY_USER_ENTER_TIMES, "0");
        } else {
            long userEnterCount = 0L;
            try {
                userEnterCount = Long.parseLong(str);
            } catch (Exception ignored) {

            }

            if (userEnterCount < 1) {
                PrefsUtil.saveString(context, PREFS_NAME, KEY_USER_ENTER_TIMES, "1");
            }
        }
    }

    /**
     * Counts shows within a 24-hour window anchored at the stored time, not within a calendar day.
     * The anchor moves only when the window expires here, because incrementTodayShow does not
     * touch it.
     */
    public static int getTodayShowCount(Context context) {
        long lastShowTime = 0;
        String str = PrefsUtil.getString2(context, PREFS_NAME, KEY_LAST_SHOW_TIME);
        if (!TextUtils.isEmpty(str)) {
            try {
                lastShowTime = Long.parseLong(str);
            } catch (Exception ignored) {

            }
        } else {
            // The local lastShowTime stays 0 on this path, so the check below also resets the
            // count, stores the time again and returns 0.
            PrefsUtil.saveString(context, PREFS_NAME, KEY_LAST_SHOW_TIME, "" + System.currentTimeMillis());
        }

        str = PrefsUtil.getString2(context, PREFS_NAME, KEY_TODAY_SHOWN);
        long showCount = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                showCount = Long.parseLong(str);
            } catch (Exception ignored) {

            }
        } else {
            PrefsUtil.saveString(context, PREFS_NAME, KEY_TODAY_SHOWN, "0");
        }

        // over 24 hours
        if (System.currentTimeMillis() - lastShowTime > DAY_INTERVAL) {
            PrefsUtil.saveString(context, PREFS_NAME, KEY_LAST_SHOW_TIME, "" + System.currentTimeMillis());
            PrefsUtil.saveString(context, PREFS_NAME, KEY_TODAY_SHOWN, "0");
            showCount = 0;
        }

        return (int) showCount;
    }

    private static final long DAY_INTERVAL = 24 * 3600 * 1000L;

    /**
     * An unparseable count is treated as 0, so it becomes 1.
     */
    public static void incrementTodayShow(Context context) {
        long showCount = 0;
        String str = PrefsUtil.getString2(context, PREFS_NAME, KEY_TODAY_SHOWN);
        if (!TextUtils.isEmpty(str)) {
            try {
                showCount = Long.parseLong(str);
            } catch (Exception ignored) {

            }
        }
        PrefsUtil.saveString(context, PREFS_NAME, KEY_TODAY_SHOWN,
                "" + (showCount + 1));
    }

    /**
     * A missing value is stored as "0". An unparseable value returns 0 but is left as it is.
     */
    public static long getShowInterval(Context context) {
        String str = PrefsUtil.getString2(context, PREFS_NAME, KEY_SHOW_INTERVAL);
        if (!TextUtils.isEmpty(str)) {
            try {
                return Long.parseLong(str);
            } catch (Exception ignored) {

            }
        } else {
            PrefsUtil.saveString(context, PREFS_NAME, KEY_SHOW_INTERVAL, "0");

        }
        return 0L;
    }

    /**
     * Passing true resets the gap to 0 after a prompt shows; passing false adds one for each
     * suppressed call.
     */
    public static void updateShowInterval(Context context, boolean clear) {
        if (clear) {
            PrefsUtil.saveString(context, PREFS_NAME, KEY_SHOW_INTERVAL, "0");
        } else {
            PrefsUtil.saveString(context, PREFS_NAME, KEY_SHOW_INTERVAL, "" + (getShowInterval(context) + 1));
        }
    }

    /**
     * Sets the gap to againTimes + 1 rather than adding to it, so the next gap check in
     * RateManager passes at once.
     */
    public static void incrementShowInterval(Context context) {
        PrefsUtil.saveString(context, PREFS_NAME, KEY_SHOW_INTERVAL, "" +
                (getAgainTimes(context) + 1));
    }

    /**
     * Follows the same storage rule as getShowInterval: a missing value becomes "0", and an
     * unparseable value returns 0.
     */
    public static long getTotalShow(Context context) {
        String str = PrefsUtil.getString2(context, PREFS_NAME, KEY_TOTAL_SHOW);
        if (!TextUtils.isEmpty(str)) {
            try {
                return Long.parseLong(str);
            } catch (Exception ignored) {

            }
        } else {
            PrefsUtil.saveString(context, PREFS_NAME, KEY_TOTAL_SHOW, "0");

        }
        return 0L;
    }

    /**
     * Reads through getTotalShow, so a missing value is first written as "0" and then becomes 1.
     */
    public static void incrementTotalShow(Context context) {
        PrefsUtil.saveString(context, PREFS_NAME, KEY_TOTAL_SHOW, "" +
                (getTotalShow(context) + 1));
    }
}
