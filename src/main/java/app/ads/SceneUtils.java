/*
 * Gathers facts about the device and the app: whether this is the main process, the process name,
 * the version name, country and locale codes, a package's launcher activity, the first install
 * time, task affinity and screen state. Most methods catch their expected exceptions and return an
 * empty string, null, 0 or false instead of throwing. getProcessName searches ActivityManager's
 * running processes first and runs ps only if that search finds nothing.
 */
package app.ads;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

public class SceneUtils {

	private static UsageStatsManager usageStatsManager;

	/**
	 * The main process is the one whose name equals the package name. A secondary process named
	 * like "pkg:remote" does not match, and a null process name counts as not main.
	 */
	public static boolean isMainProcess(Context context) {
		try {
			String processName = SceneUtils.getProcessName(context);
			Log.i("AppUtil", "processName = " + processName);
			if (processName != null) {
				String pkgName = context.getPackageName();
				Log.i("AppUtil", "pkgName = " + pkgName);
				return processName.equals(pkgName);
			}
		} catch (Exception e) {
			if (LogUtils2.DEBUG_ENABLED) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		return false;
	}

	/**
	 * Looks for this process's pid among the running app processes. If the list is null or lacks
	 * the pid, it falls back to reading "ps <pid>" output.
	 */
	public static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> appProcessInfos = manager
				.getRunningAppProcesses();
		if (appProcessInfos != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
				if (appProcess.pid == pid) {
					return appProcess.processName;
				}
			}
		}

		// Fall back to parsing the output of "ps" for this pid
		Process process = null;
		BufferedReader in = null;
		try {
			String cmd = "ps " + pid;
			process = Runtime.getRuntime().exec(cmd);
			in = new BufferedReader(new InputStreamReader(
					process.getInputStream()));
			// The first line of ps output is the header row; null here means the command printed
			// nothing.
			String hd = in.readLine();
			if (hd == null) {
				return null;
			}
			Log.i("Test", "line: " + hd);
			hd = in.readLine();
			if (hd != null) {
				Log.i("Test", "line: " + hd);
				// The name is taken as the last whitespace-separated column of the second line.
				// For example, a row ending in "app:worker" yields "app:worker".
				String[] hdLineInfo = hd.split("\\s+", Integer.MAX_VALUE);
				return hdLineInfo[hdLineInfo.length - 1];
			}
		} catch (Throwable e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			// Runs on every path, including the early returns, so the reader is closed and the
			// child process destroyed.
			if (in != null) {
				try {
					in.close();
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

	/**
	 * Returns null for a null context, the package's version name on success, or an empty string
	 * if the package is not found.
	 */
	public static String getVersionName(Context context) {
		if (null == context) {
			return null;
		}
		String versionName = "";
		try {
			synchronized (context) {
				PackageManager manager = context.getPackageManager();
				PackageInfo info = manager.getPackageInfo(
						context.getPackageName(), 0);
				versionName = info.versionName;
			}
		} catch (NameNotFoundException e) {
			if (LogUtils2.DEBUG_ENABLED) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		return versionName;
	}

	/**
	 * Prefers the SIM country ISO in upper case, so "us" becomes "US". If that is empty or the
	 * lookup throws, it falls back to the default locale's country, which can itself be empty.
	 */
	public static String getCountryCode(Context context) {
		String cc = "";
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				cc = tm.getSimCountryIso().toUpperCase();
			}
		} catch (Throwable e) {
			if (LogUtils2.DEBUG_ENABLED) {
				ThrowableExtension.printStackTrace(e);
			}
		}
		if (TextUtils.isEmpty(cc)) {
			cc = Locale.getDefault().getCountry().toString().toUpperCase();
		}

		return cc;
	}

	/**
	 * Joins the lower-cased language and country with an underscore. For example, en_US gives
	 * "en_us", and a locale with no country gives "en_".
	 */
	public static String getLocaleTag() {
		Locale defaultLocale = Locale.getDefault();
		String localeTag = String.format(java.util.Locale.ENGLISH, "%s_%s",
				defaultLocale.getLanguage().toLowerCase(), defaultLocale
						.getCountry().toLowerCase());
		return localeTag;
	}

	/**
	 * Returns the class name of the first MAIN/LAUNCHER activity in the package. It returns an
	 * empty string when the package is unknown or has no such activity.
	 */
	public static String getLauncherActivity(Context context,
											 String packageName) {
		Object packageInfo;
		try {
			packageInfo = context.getApplicationContext()
					.getPackageManager().getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
			return "";
		}
		Intent launcherIntent = new Intent("android.intent.action.MAIN", null);
		launcherIntent.addCategory("android.intent.category.LAUNCHER");
		// Restricting the intent to the package limits the query to that package's own activities.
		launcherIntent.setPackage(((PackageInfo) packageInfo).packageName);
		List resolveInfos = context.getApplicationContext()
				.getPackageManager().queryIntentActivities(launcherIntent, 0);
		ResolveInfo resolveInfo = null;
		if (((List) resolveInfos).iterator().hasNext()) {
			resolveInfo = (ResolveInfo) ((List) resolveInfos).iterator()
					.next();
		}
		String activityPackageName = "";
		String activityName = "";
		if (resolveInfo != null) {
			activityPackageName = resolveInfo.activityInfo.packageName;
			activityName = resolveInfo.activityInfo.name;
		}
		return activityName;
	}

	/**
	 * Returns the first-install time in epoch milliseconds, or 0 if the lookup fails.
	 * AppContextHolder must already hold a context.
	 */
	public static long getInstallTime() {
		try {
			PackageInfo packageInfo = AppContextHolder
					.getInstance()
					.getContext()
					.getPackageManager()
					.getPackageInfo(
							AppContextHolder.getInstance().getContext()
									.getPackageName(), 0);
			return packageInfo.firstInstallTime;
		} catch (NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return 0L;
	}

	/**
	 * Returns the task affinity the PackageManager reports for this activity. It returns null for
	 * a null activity or an unknown component.
	 */
	public static String resetTaskAffinity(Activity activity) {
		if (activity == null) {
			return null;
		}
		String defAffinityString = null;
		PackageManager packageManager = activity.getPackageManager();
		try {
			ActivityInfo activityInfo = packageManager.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
			defAffinityString = activityInfo.taskAffinity;
			activityInfo.taskAffinity = activity.getPackageName();
		} catch (NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return defAffinityString;
	}

	/**
	 * Returns false when the power service is unavailable.
	 */
	public static boolean isScreenOn(Context context) {
		PowerManager powerManager = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		if (powerManager != null) {
			return powerManager.isScreenOn();
		}
		return false;
	}

}
