/*
 * Debug-only logger for ad events, writing through LogUtils2. Each public method returns at once
 * unless AdConfig reports debug mode; AdConfig throws before init, so calls need init first. The
 * ad-based methods label lines with the config name and either the ad's scene or its config's
 * scene list. formatAdList renders AdResult lists as a boxed table with one row per result, and
 * formatRow pads each column.
 */
package app.ads;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class AdLogger {

    public static void logThirdAd(String type, BaseAd ad, String msg) {
        // Logs at info level, while the other methods use verbose.
        if (!AdConfig.getInstance().isDebug()) return;
        String name = "";
        Object nameData = "";
        if (ad.getAdConfig() != null) {
            name = ad.getAdConfig().getName();
            nameData = Arrays.toString(ad.getAdConfig().getScenes());
        }
        // A positive scene replaces the scene list: scene 3 prints "3", while scene 0 with scenes
        // {1, 2} prints "[1, 2]". A config-less ad with scene 0 prints "".
        nameData = ad.getScene() > 0 ? ad.getScene() : nameData;
        String str = "ThirdAd  :" + name + " | " + nameData + " | " + ad.getSdkName() + " | " + type + " | " + ad.getPlacementId() + " | " + ad.getRequestUrl() + "  " + msg;
        LogUtils2.info(str);
    }

    public static void logOverAllAd(String type, BaseAd ad, String msg, List<AdResult> results) {
        if (!AdConfig.getInstance().isDebug()) return;
        String name = "";
        Object nameData = "";
        if (ad.getAdConfig() != null) {
            name = ad.getAdConfig().getName();
            nameData = Arrays.toString(ad.getAdConfig().getScenes());
        }
        nameData = ad.getScene() > 0 ? ad.getScene() : nameData;

        // With a list, msg becomes the table header and the table follows the URL directly;
        // without a list, two spaces separate the URL and msg.
        if (results != null) {
            msg = formatAdList(msg, results);
            LogUtils2.verbose("OverAllAd:" + name + " | " + nameData + " | " + ad.getSdkName() + " | " + type + " | " + ad.getPlacementId() + " | " + ad.getRequestUrl() + msg);
        } else {
            LogUtils2.verbose("OverAllAd:" + name + " | " + nameData + " | " + ad.getSdkName() + " | " + type + " | " + ad.getPlacementId() + " | " + ad.getRequestUrl() + "  " + msg);
        }
    }

    public static void logOverAllAdList(String name, String type, String msg, List<AdResult> results, int... scene) {
        if (!AdConfig.getInstance().isDebug()) return;
        // formatAdList returns msg unchanged for a null list but "" for an empty one, so an empty
        // list drops msg from the line.
        msg = formatAdList(msg, results);
        LogUtils2.verbose("OverAllAd:" + type + " | " + Arrays.toString(scene) + " | " + name + msg);
    }

    public static void logOverAllAdInts(String name, String type, String msg, int... scene) {
        if (!AdConfig.getInstance().isDebug()) return;
        LogUtils2.verbose("OverAllAd:" + type + " | " + Arrays.toString(scene) + " | " + name + " | " + msg);
    }

    private static String formatAdList(String msg, List<AdResult> list) {
        if (list == null) {
            return msg;
        }
        StringBuilder builder = new StringBuilder();
        for (AdResult result : list) {
            builder.append("\n");
            builder.append("                               ");
            builder.append(formatRow("type", 25, result.getType(), result.getSubType()));
            builder.append(formatRow("id", 65, result.getIndex() + "", result.getId()));
            builder.append(" ");
            builder.append(result.getConfig().getName());
            builder.append(" ");
            builder.append(result.getConfig().getScenes());
        }
        if (!TextUtils.isEmpty(builder.toString())) {
            // The header embeds msg between dashed rules; an empty list leaves the builder empty
            // and returns "", discarding msg.
            builder.insert(0, "\n                               ------------------------------------" + msg + "------------------------------------");
            builder.append("\n                               ------------------------------------------------------------------------------------");
            return builder.toString();
        } else {
            return "";
        }
    }

    // Joins the values after "name = " and pads the row with spaces up to the given length
    private static String formatRow(String name, int length, String... sources) {
        StringBuilder builder = new StringBuilder(name + " = ");
        for (String str : sources) {
            builder.append(str);
            builder.append(" ");
        }
        builder.replace(builder.length() - 1, builder.length(), " ");
        int realLength = builder.length();
        // Pads to the given width but never truncates. For example, "type = " plus "a " and "b "
        // is 11 characters, so 14 spaces bring it to 25. A row already longer than the width is
        // left as is.
        for (int i = realLength; i < length; i++) {
            builder.append(" ");
        }
        return builder.toString();
    }
}
