/*
 * Process-wide entry point holding static configuration (server URL, keys, external and bind ids,
 * feedback listener) and a lazily created singleton that keeps the application context. Creating
 * the singleton records the install time and first app version in common prefs. fetchStrategy
 * stamps the stored utm source on the request and starts a StrategyTask. The static values from
 * initConfig are read by StrategyPostBody and StrategyTask only when a request runs.
 */
package app.ads;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 策略服务
 *
 */
public class StrategySdk {
    private static StrategySdk instance;
    private Context context;

    /**
     * Public and mutable; FeedbackReporter reads it directly, and null turns all feedback off.
     */
    public static FeedbackListener feedbackListener;
    public static String serverUrl;
    public static String publicKey;
    public static String secretKey;
    private static boolean debugMode = false;

    /**
     * These stay empty strings until set and are sent in the header as gd and btid.
     */
    private static String externalId = "";
    private static String bindTaskId = "";

    private StrategySdk(Context context) {
        try {
            this.context = context;
            // Exceptions are swallowed, so the singleton is still created even if recording fails.
            recordInstallInfo();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static StrategySdk getInstance(Context context) {
        // A null context throws even when the instance already exists.
        if (context == null) {
            throw new RuntimeException("Context is null");
        }
        if (instance != null) {
            return instance;
        }
        // The first caller's application context is kept, and contexts passed later are ignored.
        synchronized (StrategySdk.class) {
            if (instance != null) {
                return instance;
            }
            instance = new StrategySdk(context.getApplicationContext());
        }
        return instance;
    }

    public static void setDebugMode(boolean debugMode) {
        StrategySdk.debugMode = debugMode;
        Logger.setEnabled(debugMode);
    }

    public static String getExternalId() {
        return externalId;
    }

    public static void setExternalId(String externalId) {
        StrategySdk.externalId = externalId;
    }

    public static String getBindTaskId() {
        return bindTaskId;
    }

    public static void setBindTaskId(String bindTaskId) {
        StrategySdk.bindTaskId = bindTaskId;
    }

    private void recordInstallInfo() {
        // AsyncExecutor is initialised here, before fetchStrategy can start any StrategyTask.
        AsyncExecutor.init();
        long installTime = PrefsHelper.getCommonPrefs(context).getLong("sp_key_install_time", 0);
        // The install time is written once; the absent default of 0 counts as missing.
        if (installTime < 1) {
            PrefsHelper.putCommonValue(context, "sp_key_install_time", System.currentTimeMillis());
        }
        int previousAppVersion = PrefsHelper.getCommonPrefs(context).getInt("sp_key_app_previous_version", 0);
        // The version is saved only when none is stored, so it keeps the first version seen;
        // StrategyPostBody's u value compares against it.
        if (previousAppVersion < 1) {
            int currentVersion = DeviceUtils.getVersionCode(context);
            Logger.debug("StrategySdk", "save current version:" + currentVersion);
            PrefsHelper.putCommonValue(context, "sp_key_app_previous_version", currentVersion);
        }
    }

    /**
     * 获取策略服务接口
     *
     * @param request 策略请求
     */
    public void fetchStrategy(StrategyRequest request) {
        // The channel is read fresh on each fetch, so a later saveUtmSource changes both the
        // header and the cache key of later requests.
        String channel = PrefsHelper.getCommonPrefs(context).getString("sp_key_install_utm_source", "");
        request.setChannel(channel);
        new StrategyTask(context, request).start();
    }

    public void saveUtmSource(String source) {
        PrefsHelper.putCommonValue(context, "sp_key_install_utm_source", source);
    }

    public void setFeedbackListener(FeedbackListener listener) {
        StrategySdk.feedbackListener = listener;
    }

    /**
     * Static, so it can be called before getInstance.
     */
    public static void initConfig(String serverUrl, String publicKey, String secretKey) {
        StrategySdk.serverUrl = serverUrl;
        StrategySdk.publicKey = publicKey;
        StrategySdk.secretKey = secretKey;
    }
}
