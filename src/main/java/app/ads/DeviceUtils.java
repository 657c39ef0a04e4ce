/*
 * Static helpers that read device and app facts from Android system services: network state,
 * package and version, SIM country, language, Android ID, an MD5 hex digest and the current
 * process name. Most lookups catch failures and return a fallback instead of throwing;
 * getPackageName and getProcessName do not. getVersionCode depends on isMainProcess, which depends
 * on getProcessName, so a version is only read inside the process named after the package.
 */
package app.ads;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class DeviceUtils {
    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when a context is given and the active network reports connected; a
        // missing service, no active network or any exception gives false.
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo netinfo = manager.getActiveNetworkInfo();
                if (netinfo != null && netinfo.isConnected()) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static String getPackageName(Context appContext) {
        return appContext.getApplicationInfo().packageName;
    }

    public static int getVersionCode(Context context) {
        try {
            // Locks on the passed context, so concurrent callers with the same context run one at
            // a time; outside the main process, or on any exception, the result is 0.
            synchronized (context) {
                if (isMainProcess(context)) {
                    PackageManager mPackageManager = context.getPackageManager();
                    PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
                            context.getPackageName(), 0);
                    return mPackageInfo.versionCode;
                }
            }
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return 0;
    }

    /**
     * 获取country code
     *
     * @param context 上下文
     * @return 返回国家代码，获取失败的时候，返回系统默认的国家代码
     */
    public static String getSimCountry(Context context) {
        String countryCode = "";
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // The SIM ISO code is upper-cased; when it is empty, the service is missing or the
                // call throws, the default locale's country, upper-cased, is returned instead.
                countryCode = tm.getSimCountryIso().toUpperCase();
            }
        } catch (Throwable t) {
            if (Logger.isEnabled()) {
                ThrowableExtension.printStackTrace(t);
            }
        }
        return TextUtils.isEmpty(countryCode) ? Locale.getDefault().getCountry()
                .toString().toUpperCase() : countryCode;
    }

    /**
     * 获取用户手机使用语言
     */
    public static String getLanguage(Context context) {
        String language = "";
        try {
            // Reads the language of the resource configuration's locale; on an exception the empty
            // string is returned.
            language = context.getResources().getConfiguration().locale
                    .getLanguage();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return language;
    }


    /**
     * 获取用户Android ID
     */
    public static String getAndroidId(Context context) {
        try {
            // Any exception here yields the empty string.
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return "";
    }

    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // Hashes the bytes of s in the platform default charset, so the same text can hash
            // differently where that charset differs.
            digest.update(s.getBytes());

            StringBuffer hexString = new StringBuffer();
            byte messageDigest[] = digest.digest();

            for (int i = 0; i < messageDigest.length; i++) {
                int b = (int) messageDigest[i];
                // Java bytes are signed, so adding 256 maps -1 to 255 (hex ff); values below 16
                // get a leading zero, so 10 becomes 0a and the result is always 32 lower-case hex
                // characters.
                if (b < 0) {
                    b += 256;
                }
                if (b < 16)
                    hexString.append("0");
                hexString.append(Integer.toHexString(b));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            if (Logger.isEnabled()) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        // Reached only when MD5 is unavailable, in which case the input comes back unchanged.
        return s;
    }

    public static boolean isMainProcess(Context context) {
        boolean isMainProcess = false;
        try {
            String processName = getProcessName(context);
            if (processName != null) {
                String packageName = context.getPackageName();
                // Only an exact match counts, so a secondary process named like package:remote is
                // not the main one; a null name or any exception gives false.
                if (processName.equals(packageName)) {
                    isMainProcess = true;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return isMainProcess;
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // First choice is to find this pid among the running app processes; a null ActivityManager
        // throws from here to the caller.
        List<ActivityManager.RunningAppProcessInfo> procInfos = am
                .getRunningAppProcesses();
        if (procInfos != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
                if (procInfo.pid == pid) {
                    return procInfo.processName;
                }
            }
        }

        // 退而从 ps 命令的输出中读取进程名
        String line;
        BufferedReader reader = null;
        Process process = null;
        try {
            // As a fallback, runs ps for this pid, skips the header line and takes the last
            // whitespace-separated column of the next line as the name; both lines are logged
            // under the tag Test whatever Logger's state.
            process = Runtime.getRuntime().exec("ps " + pid);
            reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));

            if ((line = reader.readLine()) != null) {

                Log.i("Test", "line: " + line);
                // Title line is useless
                if ((line = reader.readLine()) != null) {
                    Log.i("Test", "line: " + line);
                    String[] columns = line.split("\\s+",
                            Integer.MAX_VALUE);
                    String pname = columns[columns.length - 1];
                    return pname;
                }
            }
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        } finally {
            // The reader and the ps process are released whether parsing returns early or throws;
            // null comes back when neither source yields a name.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }
}
