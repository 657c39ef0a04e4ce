/*
 * Helpers for the online sticker store: building the material-list request URL, checking
 * connectivity, deleting a downloaded sticker and limiting refreshes. buildRequestUrl picks one of
 * five mirror URLs at random, lets a "host" preference replace its scheme and host, then appends
 * language, country group and device fields. removeStickerFiles deletes a sticker's folder tree
 * through deleteRecursively and deleteChildren. shouldUpdate returns false only within 12 hours of
 * the time that saveUpdateTime last stored.
 */
package com.videogo.xlbsticker.onlinestore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.videogo.base.util.PrefsUtil;
import com.videogo.xlbsticker.onlinestore.material.MaterialParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class StickerStoreUtils {
    public static boolean enabled;

    private static Class targetClass;
    private static Class cacheClassC;
    private static Class cacheClassD;

    public static Class getTargetClass() {
        return targetClass;
    }

    /**
     * Query parameters are joined with "&&" and are not URL-encoded, so only the appended values
     * shape each field.
     */
    public static String buildRequestUrl(Context context, String app_name, String fun_name) {
        String url1 = "http://s1.sticker-store.example/material_src/public/material_all?app_name="
                + app_name + "&&fun_name="
                + fun_name + "&&language=";
        String url2 = "http://s2.sticker-store.example/material_src/public/material_all?app_name="
                + app_name + "&&fun_name="
                + fun_name + "&&language=";
        String url3 = "http://s3.sticker-store.example/material_src/public/material_all?app_name="
                + app_name + "&&fun_name="
                + fun_name + "&&language=";
        String url4 = "http://s4.sticker-store.example/material_src/public/material_all?app_name="
                + app_name + "&&fun_name="
                + fun_name + "&&language=";
        String url5 = "http://s5.sticker-store.example/material_src/public/material_all?app_name="
                + app_name + "&&fun_name="
                + fun_name + "&&language=";
        // Pick one of the mirror servers at random
        List<String> serverList = new ArrayList<>();
        serverList.add(url1);
        serverList.add(url2);
        serverList.add(url3);
        serverList.add(url4);
        serverList.add(url5);
        int serverIndex = new Random().nextInt(serverList.size());
        if (serverIndex >= serverList.size()) {
            serverIndex = 0;
        }
        String baseUrl = serverList.get(serverIndex);
        // The "host" setting (preferences "materials_server") takes the place of the mirror's
        // scheme and host, e.g. "http://127.0.0.1:8080" for a server on this machine.
        String server = PrefsUtil.getString2(context, "materials_server", "host");
        if (server != null) {
            baseUrl = baseUrl.replaceFirst("http://s\\d\\.sticker-store\\.example", server);
        }

        Locale locale = Locale.getDefault();
        String languageName = locale.getLanguage();
        String countryName = locale.getCountry().toLowerCase();
        // language becomes 1 for zh-CN, 2 for zh-TW, 0 for any non-Chinese language, and stays
        // empty for other Chinese locales such as zh-HK.
        if ("zh".equals(languageName)) {// 简体中文
            if ("cn".equals(countryName)) {
                baseUrl += "1";
            } else if ("tw".equals(countryName)) {// 繁体中文
                baseUrl += "2";
            }
        } else {
            baseUrl += "0";
        }
        baseUrl += "&&statue=2";
        // country_code is 1 for China, 2 for the listed Asian regions and 0 for everywhere else;
        // the country was lower-cased above so the comparisons match.
        if (countryName.equals("cn")) {
            baseUrl += "&&country_code=1";
        } else if (countryName.equals("hk")
                || countryName.equals("mo")
                || countryName.equals("tw")
                || countryName.equals("th")
                || countryName.equals("my")
                || countryName.equals("sg")
                || countryName.equals("id")
                || countryName.equals("ph")
                || countryName.equals("jp")
                || countryName.equals("kp")
                || countryName.equals("in")) {
            baseUrl += "&&country_code=2";
        } else {
            baseUrl += "&&country_code=0";
        }
        baseUrl += "&&country_name=" + countryName;
        baseUrl += "&&language_name=" + languageName;
        baseUrl += "&&version_name=" + getVersionName();
        baseUrl += "&&plat_type=android";
        // Spaces are removed because the model goes into the URL unencoded, e.g. "Pixel 7" becomes
        // "Pixel7".
        String phoneModel = Build.MODEL.replaceAll(" ", "");
        baseUrl += "&&phone_model=" + phoneModel;
        if (Build.VERSION.SDK_INT >= 9) {
            // The device serial number is sent under the phone_sdk_version parameter.
            String serial = Build.SERIAL;
            baseUrl += "&&phone_sdk_version=" + serial;
        }
        baseUrl += "&&phone_sys_version=" + Build.VERSION.RELEASE;

        return baseUrl;
    }

    private static String getVersionName() {
        return "";
    }

    /**
     * True when Wi-Fi or mobile data is connected or connecting; other network types are not
     * checked, and a null context or missing service gives false.
     */
    public static boolean isNetworkAvailable(Context c) {
        if (c == null) {
            return false;
        }

        ConnectivityManager mgr = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null) {
            return false;
        }

        NetworkInfo wifi = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean retVal = false;
        retVal |= wifi != null ? wifi.isConnectedOrConnecting() : false;
        retVal |= mobile != null ? mobile.isConnectedOrConnecting() : false;

        return retVal;
    }

    /**
     * The target is <storage>/<package>.sticker/.material/sticker/<name>/<name> on external
     * storage when available, otherwise under the app's files directory; only the inner <name>
     * entry is removed and the outer folder stays.
     */
    public static void removeStickerFiles(String filName, Context context) {
        String packageName = context.getApplicationContext().getPackageName();
        String filePath = "";
        if (MaterialParser.isSdcardAvailable()) {
            filePath = Environment.getExternalStorageDirectory().getPath() + "/" + packageName + ".sticker/.material/sticker/" + filName + "/" + filName;
        } else {
            filePath = context.getFilesDir().getAbsolutePath() + "/" + packageName + ".sticker/.material/sticker/" + filName + "/" + filName;
        }
        deleteRecursively(filePath);
    }

    /**
     * Empties the path first because File.delete() fails on a non-empty directory; any exception
     * is printed rather than thrown to the caller.
     */
    private static void deleteRecursively(String path) {
        if (path == null) {
            return;
        }
        try {
            deleteChildren(path);
            File f = new File(path.toString());
            f.delete();
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns false for a missing path or a plain file, otherwise true only if a subdirectory was
     * found; a null result from dir.list() throws, and deleteRecursively catches it.
     */
    private static boolean deleteChildren(String path) {
        File dir = new File(path);

        if (!dir.exists()) {
            return false;
        }

        if (!dir.isDirectory()) {
            return false;
        }

        String[] list = dir.list();
        boolean deletefile = false;
        File file = null;
        for (int i = 0; i < list.length; i++) {
            if (path.endsWith(File.separator)) {
                file = new File(path + list[i]);
            } else {
                file = new File(path + File.separator + list[i]);
            }
            // Plain files go at once; subdirectories are emptied and then removed through
            // deleteRecursively, which walks the same subtree again.
            if (file.isFile()) {
                file.delete();
            }
            if (file.isDirectory()) {
                deleteChildren(path + "/" + list[i]);
                deleteRecursively(path + "/" + list[i]);
                deletefile = true;
            }
        }
        return deletefile;
    }

    /**
     * Returns true when no time was ever stored; a stored value that is not a number makes
     * Long.parseLong throw.
     */
    public static boolean shouldUpdate(Context context) {
        String timeStr = PrefsUtil.getString2(context, "apps_newsticker_time", "last_time_dy");
        // Minimum interval between updates, in hours
        int overTime = 12;
        if (timeStr != null && timeStr.length() != 0) {
            long time = Long.parseLong(timeStr);
            long curTime = new Date().getTime();
            // 12 hours is 43,200,000 ms; a clock set back before the stored time gives a negative
            // gap and also returns false.
            if (curTime - time < overTime * 60 * 60 * 1000L) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    public static void saveUpdateTime(Context context) {
        // Stores the current time in epoch milliseconds as a decimal string, the form shouldUpdate
        // parses.
        PrefsUtil.saveString(context, "apps_newsticker_time", "last_time_dy", "" + new Date().getTime());
    }
}
