/*
 * Decides when to show the rating prompt by combining the dont-show flag, a random roll, launch
 * position, a per-day cap and a minimum gap between prompts, all read from RatePrefs.
 * showRatePrompt then updates the counters and shows RatePromptDialog. openPlayStore opens the
 * app's store page on its own.
 */
package com.pribelio.videogo.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class RateManager {

    /**
     * When true, prompts are allowed only at position 2 and only after a repeat launch. When
     * false, position 1 is required, and a user whose rate is high also needs a repeat launch.
     */
    private boolean strictMode = false;

    /**
     * 构造函数
     *
     */
    public RateManager(boolean strictMode) {
        this.strictMode = strictMode;
    }


    /**
     * Call this method for open
     * Play Store app on Device
     *
     * @param context App Context
     */
    public static void openPlayStore(Context context) {
        try {
            //Check whether Google Play store is installed or not:
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=" + context.getPackageName())));

        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(context, "No Play Store installed on device", Toast.LENGTH_SHORT).show();


        }
    }



    /**
     * Call this method to check for to Show Rate Dialog for Application Rating
     *
     * @param context App Context
     */
    public void maybeShowRate(Context context) {
        if (RatePrefs.shouldShowRate(context)) {

            boolean checkPass;

            if (strictMode) {
                checkPass = RatePrefs.isPositionSecond(context) && RatePrefs.hasEnteredApp(context);
            } else {
                checkPass = RatePrefs.isPositionFirst(context) &&
                        (!RatePrefs.isUserRateHigh(context)
                                || RatePrefs.hasEnteredApp(context));
            }
            if (!checkPass) {
                return;
            }

            boolean show = true;


            // A value of -1 means no daily cap. When today's count has reached the cap, the gap
            // counter is pushed past againTimes, so the first call after the 24-hour window resets
            // is not held back by the gap check below.
            long maxTimesPerDay = RatePrefs.getMaxTimesPerDay(context);
            if (maxTimesPerDay != -1) {

                // 每天最多次数
                int todayCount = RatePrefs.getTodayShowCount(context);
                if (todayCount >= maxTimesPerDay) {
                    show = false;

                    RatePrefs.incrementShowInterval(context);

                }
            }

            // This check is skipped before any prompt has been shown. With againTimes 2 after a
            // prompt, the next two calls find the gap at 0 and 1, are suppressed and bump it. The
            // third call finds 2, shows the prompt and resets the gap to 0.
            if(show && RatePrefs.getTotalShow(context) > 0L) {
                long againTimes = RatePrefs.getAgainTimes(context);
                if(againTimes > 0L) {
                    // 提示间隔次数
                    long showInterval = RatePrefs.getShowInterval(context);

                    if(showInterval < againTimes) {
                        show = false;
                    }

                    RatePrefs.updateShowInterval(context, show);
                }
            }

            if (show) {
                showRatePrompt(context);
            }
        }
    }

    /**
     * Call this method to show Rate Dialog for Application Rating
     *
     * @param context App Context
     */
    public void showRatePrompt(Context context) {
        // Counters are updated before the dialog appears. With the default per-user cap of 2, the
        // first call raises the total from 0 to 1. The second raises it from 1 to 2 and, since 1
        // >= 2 - 1, sets the dont-show flag, so shouldShowRate returns false from then on.
        RatePrefs.incrementTodayShow(context);
        long maxTimesPerUser = RatePrefs.getMaxTimesPerUser(context);
        if (maxTimesPerUser > -1) {
            long totalShow = RatePrefs.getTotalShow(context);
            if (totalShow < maxTimesPerUser) {
                RatePrefs.incrementTotalShow(context);
            }

            if (totalShow >= maxTimesPerUser - 1) {
                RatePrefs.setDontShowAgain(context);
            }
        }
        new RatePromptDialog(context).show();
    }

}
