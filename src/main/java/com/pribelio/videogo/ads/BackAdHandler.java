/*
 * Decides whether a back action shows the application's ad, using a counter saved in preferences
 * and an interval from RemoteConfig. It does nothing unless the Application is a
 * VideoGoApplication with a valid ad instance, and only then does the counter advance.
 */
package com.pribelio.videogo.ads;

import android.app.Activity;
import android.app.Application;

import ads.core.AdHelper;
import ads.core.AdInstance;
import com.pribelio.videogo.application.VideoGoApplication;
import com.videogo.base.util.PrefsUtil;

public class BackAdHandler {
    public void showBackAd(Activity activity) {
        if(activity == null) {
            return;
        }

        int backInterval = 0;
        try {
            backInterval = Integer.valueOf(PrefsUtil.getString2(activity,
                    "mvm_ad", "back_interval"));
        } catch (Exception ignored) {

        }

        // A negative value disables back ads; a missing or non-numeric remote value gives 1.
        final int remoteInterval = RemoteConfig.getInstance().getInt(
                "MVM_Inner_back_ad_interval", 1);
        if (remoteInterval < 0) {
            return;
        }
        final Application app = activity.getApplication();
        if (app == null || (!(app instanceof VideoGoApplication))) {
            return;
        }
        VideoGoApplication videoGoApplication = (VideoGoApplication) app;
        final AdInstance adInstance = videoGoApplication.adInstance;
        if (adInstance != null && adInstance.isValid()) {


            try {
                ++backInterval;
                PrefsUtil.saveString(activity, "mvm_ad",
                        "back_interval", String.valueOf(backInterval));
            } catch (Exception ignored) {

            }

            // Shows on the first counted call and then once every remoteInterval+1 calls. With
            // interval 1, counter values 1, 3 and 5 show the ad and 2 and 4 do not; with 0, every
            // call shows.
            if( (backInterval-1) % (remoteInterval+1)==0){
                AdHelper.showAd3(videoGoApplication.adInstance);
            }

        }

    }
}
