package app.ads;

import android.content.Context;

/**
 * Builds pipe-delimited records where every field, including the last, is followed by "|". A value
 * that itself contains "|" shifts every later field.
 */
public class ReportBuilder {
    /**
     * adInfo is a prefix written directly before the timestamp with no separator. The parameter is
     * then reused for the trailing system-info JSON. A null adUnit falls back to the CHANNEL
     * metadata, then to empty.
     */
    public static String buildPayload(Context context, String version, String adUnit, String adInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append(adInfo);
        builder.append(ProxySettings.formatLogTime(System.currentTimeMillis()));
        builder.append("|");
        builder.append(version);
        builder.append("|");
        String channel = adUnit;
        if (channel == null) {
            channel = ProxySettings.getMetaData(context, "CHANNEL");
            if (channel == null) channel = "";
        }
        builder.append(channel);
        builder.append("|");
        builder.append(ProxySettings.getDeviceSerial());
        builder.append("|");
        builder.append(DeviceUtils.getVersionCode(context));
        builder.append("|");
        builder.append(SceneUtils.getVersionName(context));
        builder.append("|");
        builder.append(DeviceUtils.getSimCountry(context));
        builder.append("|");
        builder.append(ProxySettings.getModel());
        builder.append("|");
        builder.append(ProxySettings.getOsVersionName());
        builder.append("|");
        builder.append(DeviceUtils.getLanguage(context));
        builder.append("|");
        builder.append(ProxySettings.getNetworkType(context));
        builder.append("|");
        builder.append("1");
        builder.append("|");
        builder.append("1.0.0");
        builder.append("|");
        adInfo = ProxySettings.getSystemInfoJson(context);
        builder.append(adInfo);
        builder.append("|");
        return builder.toString();
    }

    /**
     * Same layout as buildPayload except that the fourth field is the Android ID instead of the
     * device serial. Keep both in step when fields change.
     */
    public static String buildFallbackPayload(Context context, String version, String adUnit, String adInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append(adInfo);
        builder.append(ProxySettings.formatLogTime(System.currentTimeMillis()));
        builder.append("|");
        builder.append(version);
        builder.append("|");
        String channel = adUnit;
        if (channel == null) {
            channel = ProxySettings.getMetaData(context, "CHANNEL");
            if (channel == null) channel = "";
        }
        builder.append(channel);
        builder.append("|");
        builder.append(DeviceUtils.getAndroidId(context));
        builder.append("|");
        builder.append(DeviceUtils.getVersionCode(context));
        builder.append("|");
        builder.append(SceneUtils.getVersionName(context));
        builder.append("|");
        builder.append(DeviceUtils.getSimCountry(context));
        builder.append("|");
        builder.append(ProxySettings.getModel());
        builder.append("|");
        builder.append(ProxySettings.getOsVersionName());
        builder.append("|");
        builder.append(DeviceUtils.getLanguage(context));
        builder.append("|");
        builder.append(ProxySettings.getNetworkType(context));
        builder.append("|");
        builder.append("1");
        builder.append("|");
        builder.append("1.0.0");
        builder.append("|");
        adInfo = ProxySettings.getSystemInfoJson(context);
        builder.append(adInfo);
        builder.append("|");
        return builder.toString();
    }

    /**
     * The empty ssid fills fixed slots so later fields keep their positions. Only when v3 is set
     * are version, with null written as empty, and the "v3" marker appended.
     */
    public static String buildExtendedPayload(Context context, String version, String adInfo, boolean v3) {
        StringBuilder builder = new StringBuilder();
        builder.append(adInfo);
        builder.append(ProxySettings.getBrand());
        builder.append("|");
        builder.append(ProxySettings.getManufacturer());
        builder.append("|");
        builder.append(ProxySettings.getImei(context));
        builder.append("|");
        builder.append(ProxySettings.getNetworkOperator(context));
        builder.append("|");
        builder.append(ProxySettings.getImsi(context));
        builder.append("|");
        builder.append(ProxySettings.getResolution(context));
        builder.append("|");
        String ssid = "";
        builder.append(ssid);
        builder.append("|");
        builder.append(ssid);
        builder.append("|");
        builder.append(ProxySettings.getDensity(context));
        builder.append("|");
        builder.append(ProxySettings.getOsVersionCode());
        builder.append("|");
        builder.append(ssid);
        builder.append("|");
        builder.append(ssid);
        builder.append("|");
        // "1" when that package is installed, otherwise empty.
        String installerFlag = ProxySettings.isAppInstalled(context, "com.android.vending") ? "1" : "";
        builder.append(installerFlag);
        builder.append("|");
        builder.append(ssid);
        builder.append("|");
        builder.append(ssid);
        builder.append("|");
        builder.append(ssid);
        builder.append("|");
        builder.append(ssid);
        builder.append("|");
        builder.append(ProxySettings.getTimeZone());
        builder.append("|");
        builder.append(ssid);
        builder.append("|");
        builder.append(ssid);
        builder.append("|");
        builder.append(ssid);
        builder.append("|");
        builder.append(ssid);
        builder.append("|");
        builder.append("1");
        builder.append("|");
        builder.append(ssid);
        builder.append("|");
        builder.append(DeviceUtils.getPackageName(context));
        builder.append("|");
        if (v3) {
            if (version == null) version = ssid;
            builder.append(version);
            builder.append("|");
            builder.append("v3");
            builder.append("|");
        }
        return builder.toString();
    }

    // each value is followed by a "|" separator
    public static String joinWithInts(String fmt, int a, int b) {
        // Example: joinWithInts("x", 3, 7) gives "x3|7|".
        return fmt + a + "|" + b + "|";
    }

    /**
     * Output order is not parameter order: c, b, constant 1, a, empty, e, d, f. Null strings
     * become empty.
     */
    public static String joinFields(String fmt, String a, String b, String c, String d, String e, String f) {
        return fmt + (c == null ? "" : c) + "|" + (b == null ? "" : b) + "|" + 1 + "|" + (a == null ? "" : a) + "|" + "" + "|" + (e == null ? "" : e) + "|" + (d == null ? "" : d) + "|" + (f == null ? "" : f) + "|";
    }

    /**
     * Order: b, 1, a, empty, c, e, d (null becomes "1"), "0", f, "v3", empty, g, h, i, j.
     */
    public static String joinEventFields(String fmt, String a, String b, String c, String d, String e, String f, String g, String h, String i, String j) {
        return fmt + (b == null ? "" : b) + "|" + 1 + "|" + (a == null ? "" : a) + "|" + "" + "|" + (c == null ? "" : c) + "|" + (e == null ? "" : e) + "|" + (d == null ? "1" : d) + "|" + "0" + "|" + (f == null ? "" : f) + "|" + "v3" + "|" + "" + "|" + (g == null ? "" : g) + "|" + (h == null ? "" : h) + "|" + (i == null ? "" : i) + "|" + (j == null ? "" : j) + "|";
    }

    /**
     * A null c is written as the number 1, and other nulls become empty. Order: g, b, c, a, d, j,
     * e, f, h, i, k, l, m, n, "v3", empty, o.
     */
    public static String joinFullRecord(String fmt, String a, String b, String c, String d, String e, String f, String g, String h, String i, String j, String k, String l, String m, String n, String o) {
        return fmt + (g == null ? "" : g) + "|" + (b == null ? "" : b) + "|" + (c == null ? 1 : c) + "|" + (a == null ? "" : a) + "|" + (d == null ? "" : d) + "|" + (j == null ? "" : j) + "|" + (e == null ? "" : e) + "|" + (f == null ? "" : f) + "|" + (h == null ? "" : h) + "|" + (i == null ? "" : i) + "|" + (k == null ? "" : k) + "|" + (l == null ? "" : l) + "|" + (m == null ? "" : m) + "|" + (n == null ? "" : n) + "|" + "v3" + "|" + "" + "|" + (o == null ? "" : o) + "|";
    }
}
