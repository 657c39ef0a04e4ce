/*
 * Process-wide singleton that holds the ad settings and sets up third-party ad SDKs. init must run
 * first: it stores the AdConfig4 and AdCallback2, fills the device fields and sets the initialized
 * flag. It then hands SDK setup to MainThreadExecutor; SDKs that need an Activity wait for one
 * from NoRecoveryActivity. Most getters throw NullPointerException until init has run, but the
 * channel and device getters and setChannel do not check.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import app.ads.core.MainThreadExecutor;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class AdConfig {

    private String channel;
    private AdCallback2 listener;
    private String deviceId;
    private String osVersion;
    private String userAgent;
    private boolean debug = false;
    private boolean testMode = false;
    private AdConfig4 config;
    private boolean initialized = false;
    private Context context;

    private AdConfig() {

    }

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static AdConfig instance = null;

    /**
     * The lock is taken only while instance is still null, so calls after the first return without
     * synchronizing.
     */
    public static AdConfig getInstance() {
        if (instance == null) {
            synchronized (AdConfig.class) {
                if (instance == null) {
                    instance = new AdConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Calling init again overwrites every field and runs the SDK setup again.
     */
    public void init(Application context, AdConfig4 config, AdCallback2 listener, boolean debug, boolean testMode) {
        // Set before anything else, so isDebug() and the other guarded getters work inside the
        // Runnable and callbacks below.
        initialized = true;
        // Keeps the application context, not the Application passed in, for the SDKs and
        // getContext().
        this.context = context.getApplicationContext();
        this.testMode = testMode;
        this.debug = debug;
        this.listener = listener;
        this.config = config;


        // These three values are read once from DeviceUtils here and returned unchanged by the
        // unguarded getters below.
        deviceId = DeviceUtils.getPackageName(this.context);
        osVersion = DeviceUtils.getVersionCode(this.context) + "";
        userAgent = DeviceUtils.getSimCountry(this.context);


        AppContextHolder.getInstance().init(context, debug);
        // The SDK setup runs inside a Runnable handed to MainThreadExecutor.
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // 其他没有 activity 的 sdk 初始化
                    if (!TextUtils.isEmpty(AdConfig.this.config.getAppId())) {
                        DisplayIoFactory.initialize(AdConfig.this.context, AdConfig.this.config.getAppId(), isDebug());
                    }
                    if (!TextUtils.isEmpty(AdConfig.this.config.getUnitId())) {
                        VungleBridge.initVungle(AdConfig.this.context, AdConfig.this.config.getUnitId(), isDebug());
                    }

                    if (!TextUtils.isEmpty(AdConfig.this.config.getVideoId())) {
                        MinetoFactory.initialize(AdConfig.this.context, AdConfig.this.config.getVideoId(), isDebug());
                    }
                    if (!TextUtils.isEmpty(AdConfig.this.config.getInterstitialId())) {
                        MoPubAdapterFactory.initialize(AdConfig.this.context, AdConfig.this.config.getInterstitialId(), isDebug());
                    }

                    // activity 相关的初始化
                    NoRecoveryActivity.runWithActivity(new NoRecoveryActivity.ActivityCallback() {

                        @Override
                        public void onActivityAvailable(Activity activity) {
                            if (!TextUtils.isEmpty(AdConfig.this.config.getSecret())) {
                                TcashSdkInitializer.getInstance().init(activity, AdConfig.this.config.getSecret());
                            }
                            if (!TextUtils.isEmpty(AdConfig.this.config.getBannerId())) {
                                IronSourceFactory.initialize(activity, AdConfig.this.config.getBannerId(), isDebug());
                            }
                            // Null keys skip ChartBoost without a log line. Any length other than
                            // two logs an error: setKeys("a") gives length 1 and is rejected, and
                            // setKeys("a", "b") passes "a" and "b".
                            if (AdConfig.this.config.getKeys() != null) {
                                // chart boost
                                if (AdConfig.this.config.getKeys().length == 2) {
                                    ChartBoostInitializer.initialize(activity, AdConfig.this.config.getKeys()[0], AdConfig.this.config.getKeys()[1], isDebug());
                                } else {
                                    LogUtils2.error("chartBoost keys is error");
                                }
                            }
                        }
                    });


                } catch (Exception e) {
                    // Any Exception thrown here is swallowed, and the stack trace is printed only
                    // in debug mode. Exceptions thrown later inside the Activity callback are not
                    // caught here if that callback runs after this block has returned.
                    if (isDebug()) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        });
    }

    /**
     * The guarded getters all throw NullPointerException with the same message before init, not
     * IllegalStateException.
     */
    public AdCallback2 getListener() {
        if (!initialized) {
            throw new NullPointerException("AdRequestLib is not init");
        }
        return listener;
    }

    public Context getContext() {
        if (!initialized) {
            throw new NullPointerException("AdRequestLib is not init");
        }
        return context;
    }

    public boolean isDebug() {
        if (!initialized) {
            throw new NullPointerException("AdRequestLib is not init");
        }
        return debug;
    }

    public String getAppName() {
        if (!initialized) {
            throw new NullPointerException("AdRequestLib is not init");
        }
        return this.config.getName();
    }

    public boolean isTestMode() {
        if (!initialized) {
            throw new NullPointerException("AdRequestLib is not init");
        }
        return testMode;
    }

    public AdConfig4 getConfig() {
        if (!initialized) {
            throw new NullPointerException("AdRequestLib is not init");
        }
        return config;
    }

    /**
     * Stays null until setChannel is called.
     */
    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Requires init; it passes the app key from AdConfig4 to UnityAdapter and returns.
     */
    public void showLaunchAd(Activity activity) {
        if (!initialized) {
            throw new NullPointerException("AdRequestLib is not init");
        }
        UnityAdapter.getInstance().init(activity, this.config.getAppKey());
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
