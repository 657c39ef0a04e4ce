package app.ads;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class ProxySettings {

    private static boolean initialized;

    /**
     * Computed once when the class loads.
     */
    public static String appDir = Environment.getExternalStorageDirectory().getPath() + "/.goproduct/";

    public static void log(String tag, String msg) {
        TestLogger.log(tag, msg);
    }

    public static void logMessage(String message) {
    }

    public static void logException(Exception exception) {
    }

    /**
     * Closing in finally writes the gzip trailer before the buffer is read. ISO-8859-1 maps each
     * byte to one char from 0 to 255, so getBytes("ISO-8859-1") gives back the exact compressed
     * bytes.
     */
    public static String gzip(byte[] data) throws IOException {
        ByteArrayOutputStream stream = null;
        GZIPOutputStream gos = null;
        String result = null;
        try {
            stream = new ByteArrayOutputStream();
            gos = new GZIPOutputStream(stream);
            gos.write(data);
            gos.flush();
        } finally {
            try {
                if (gos != null) {
                    gos.close();
                }
            } catch (Exception e) {
            }
        }
        result = stream != null ? stream.toString("ISO-8859-1") : result;
        return result;
    }

    public static boolean isUsingProxy(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // True only on a mobile connection with a proxy host set. No active network gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE && (Proxy.getDefaultHost() != null || Proxy.getHost(context) != null);
    }

    public static int getCarrierType(Context context) {
        TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iNumeric = iPhoneManager.getSimOperator();
        // map the SIM operator code prefix to a carrier index
        if (iNumeric != null) {
            if (iNumeric.startsWith("46000") || iNumeric.startsWith("46002")) {
                return 0;
            }
            if (iNumeric.startsWith("46001")) {
                return 1;
            }
            if (iNumeric.startsWith("46003")) {
                return 2;
            }
        }
        return -1;
    }

    public static String getProxyHost(Context context) {
        return Proxy.getHost(context);
    }

    public static int getProxyPort(Context context) {
        return Proxy.getPort(context);
    }

    public static String getSystemInfoJson(Context context) {
        // If either put fails, the partly filled object, possibly "{}", is returned instead of
        // throwing.
        JSONObject object = new JSONObject();
        try {
            object.put("cpu", getCpu());
            object.put("men", getMemoryInfo(context));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return object.toString();
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(time);
    }

    public static String formatLogTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time);
    }

    /**
     * True when the date (as formatDate writes it) lies within the last days days, today counted.
     */
    public static boolean isTimeValid(String time, int days) {
        try {
            long age = System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(time).getTime();
            return age >= 0 && age < days * 86400000L;
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    /**
     * The advertising id that AdIdFetcher cached; an empty one starts its look-up.
     */
    public static String getGoogleId(Context context) {
        String id = (String) PrefsHelper2.getValue(context, "spkey_advertising_id", "");
        if (TextUtils.isEmpty(id)) {
            AdIdFetcher.fetchAdId(context, null);
        }
        return id;
    }

    public static String getFallbackId() {
        return BtIdProvider.getOrCreateBtId(AppContextHolder.getInstance().getContext());
    }

    public static String getDeviceSerial() {
        return Build.SERIAL;
    }

    public static String getImei(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static int getOsVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOsVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static int getCpu() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Total memory in MB.
     */
    public static long getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem / (1024 * 1024);
    }

    /**
     * Internal storage in MB.
     */
    public static String getRom(Context context) {
        StatFs stat = new StatFs(context.getFilesDir().getPath());
        return String.valueOf(stat.getTotalBytes() / (1024 * 1024));
    }

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getNetworkOperatorName();
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? "NONE" : info.getTypeName();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 1 connects directly; any other value goes through getProxyHost and getProxyPort.
     */
    public static int getApnType(Context context) {
        return isUsingProxy(context) ? 3 : 1;
    }
}
