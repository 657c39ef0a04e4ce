package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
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
            object.put("cpu", TimeCheck.getCpuInfo());
            object.put("men", TimeCheck.getMemoryInfo(context));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return object.toString();
    }
}
