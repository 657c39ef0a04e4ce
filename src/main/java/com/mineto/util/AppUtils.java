/*
 * Reads the host app's label, version and target SDK through PackageManager, checks whether other
 * packages are installed, and opens links with ACTION_VIEW intents. openReferrerLink picks the
 * first installed browser from the strategy's list. StoreLinks tries the Play Store app first and
 * falls back to that browser path. Failures are logged or swallowed and become empty, zero, null
 * or false results instead of exceptions.
 */
package com.mineto.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.mineto.strategy.StrategyController;

/**
 * Facts about the host app and other installed apps, and the links the SDK opens.
 */
public class AppUtils {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks only for the basic package info. A failed lookup of the app's own
            // package is logged, and null lets the callers fall back to defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(e);
            return null;
        }
    }

    public static String getAppLabel(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Empty text when the package info could not be read.
        return info != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 when the package info could not be read.
        return info != null ? info.versionCode : 0;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getTargetSdkVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /**
     * True when the app was updated since it was first installed.
     */
    public static boolean isVersionChanged(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Equal first-install and last-update times mean no update has happened yet; without
        // package info the answer is false.
        return info != null && info.firstInstallTime != info.lastUpdateTime;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Null or empty names count as not installed, without asking PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is the normal answer for a missing package, so it is not
            // logged.
            return false;
        }
    }

    private static boolean startView(Context context, String url, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The context may be the application context, which needs NEW_TASK to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null package lets the system pick any handler; a name restricts the intent to that
        // app.
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.logError(e);
            return false;
        }
    }

    /**
     * Opens the link in the first installed browser of the strategy's browser list, else in
     * whatever app handles it.
     */
    public static void openReferrerLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String browser = null;
        // The list order is the preference order; the first installed entry wins.
        for (String pkg : StrategyController.getInstance().getStrategyConfig().getBrowserList()) {
            if (isPackageInstalled(context, pkg)) {
                browser = pkg;
                break;
            }
        }
        // When no listed browser is installed, browser stays null and any app that handles the
        // link opens it.
        startView(context, url, browser);
    }

    public static class StoreLinks {
        private static final String PLAY_STORE = "com.android.vending";

        /**
         * Opens the store page in the Play Store app; without it, in a browser when browserFallback
         * is set.
         */
        public static void openPlayStore(Context context, String url, boolean browserFallback) {
            // startView runs only when the Play Store is installed; a failed start also falls
            // through to the fallback.
            if (isPackageInstalled(context, PLAY_STORE) && startView(context, url, PLAY_STORE)) {
                return;
            }
            // Without the fallback, nothing opens when the Play Store is missing or fails to
            // start.
            if (browserFallback) {
                openReferrerLink(context, url);
            }
        }
    }
}
