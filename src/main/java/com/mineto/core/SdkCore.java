/*
 * Holds the SDK's global state: app key, context, debug flag, a pending GDPR listener and a
 * per-install user id. init validates its arguments, stores them and starts privacy handling,
 * referrer monitoring and the strategy controller on a worker thread, logging errors instead of
 * throwing them. The user id comes from memory, then default preferences, and is created and saved
 * only when both are empty. The privacy authorization flag lives in default preferences and needs
 * init to have stored a context first.
 */
package com.mineto.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mineto.GDPRStatusCheckListener;
import com.mineto.sdk.error.SdkException;
import com.mineto.strategy.StrategyController;
import com.mineto.task.Task2;
import com.mineto.task.ThreadUtil;
import com.mineto.util.PrefUtil;
import com.mineto.tracking.ReferrerMonitor;

import java.util.UUID;

/**
 * SDK核心配置
 */
public class SdkCore {

    private volatile static SdkCore instance;
    /**
     * Static cache of the user id shared by getUuid and createUuid; null or empty means it is not
     * loaded yet.
     */
    private static String uuid;

    private String appKey;         //必填
    private Context context;
    private boolean debugEnabled;
    private GDPRStatusCheckListener gdprListener;

    public static SdkCore getInstance() {
        if (instance == null) {
            synchronized (SdkCore.class) {
                if (instance == null) {
                    instance = new SdkCore();
                }
            }
        }
        return instance;
    }

    /**
     * Only SdkException messages are logged, so any other exception caught in init passes
     * silently.
     */
    private void logInitError(Exception e) {
        if (e instanceof SdkException) {
            Log.e("MinetoSDK", String.format("Initialization failed:%s.", e.getMessage()));
        }
    }

    /**
     * 创建一个用户标志id
     */
    private String createUuid(Context context) {
        // Locking on an interned string constant makes every caller share one lock. The re-check
        // inside ensures that only the first caller generates and saves an id, while later callers
        // return it.
        synchronized ("f6d1a40c-2b40-4e76-b683-dc79f4994af0".intern()) {
            if (!TextUtils.isEmpty(uuid)) {
                return uuid;
            }
            String uuid = UUID.randomUUID().toString();
            saveUuid(context, uuid);
            SdkCore.uuid = uuid;
            return SdkCore.uuid;
        }
    }

    private void saveUuid(Context context, String uuid) {
        PrefUtil.saveToDefault(context, "cud", uuid);
    }

    private String loadUuid(Context context) {
        return (String) PrefUtil.loadFromDefault(context, "cud", "");
    }

    /**
     * Lookup order is the in-memory value, then the "cud" preference, then a new random UUID. A
     * stored value is cached in the static field on first read.
     */
    public String getUuid(Context context) {
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        uuid = loadUuid(context);
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        return createUuid(context);
    }


    /**
     * Rejects a null context, an empty key, or a key equal to the stored one; a different key runs
     * the setup again. The context is stored as given. "Initialization success" is logged once the
     * work is queued, before it has run.
     */
    public void init(Context context, String appKey) {
        try {
            if (context == null) {
                throw new SdkException("Context is null");
            }
            if (TextUtils.isEmpty(appKey)) {
                throw new SdkException("AppKey is null");
            }
            if (appKey.equals(this.appKey)) {
                throw new SdkException("Already initialized");
            }

            this.context = context;
            this.appKey = appKey;
            ThreadUtil.execute(new Task2() {
                @Override
                protected void doWork() {
                    // The privacy handler registers before the strategy controller starts, so it
                    // is already listening when the first strategy result arrives.
                    PrivacyStatusHandler.getInstance().register();
                    ReferrerMonitor.getInstance().init(SdkCore.this.context);
                    StrategyController.getInstance().start(SdkCore.this.context);
                }

                @Override
                protected void onError(Throwable e) {

                }

                @Override
                protected void onFinish() {

                }
            });
            Log.i("MinetoSDK", "Initialization success");
        } catch (Exception e) {
            logInitError(e);
        }
    }

    public void setGdprListener(GDPRStatusCheckListener listener) {
        gdprListener = listener;
    }

    /**
     * Does nothing until init has stored a context; the value persists across launches in default
     * preferences.
     */
    public void setPrivacyAuthorized(boolean e) {
        if (context != null) {
            PrefUtil.saveToDefault(this.context, "privacy_authorization_status", e);
        }
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public boolean isPrivacyAuthorized() {
        if (context != null) {
            // Reads false when nothing has been stored yet.
            return (Boolean) PrefUtil.loadFromDefault(this.context, "privacy_authorization_status", false);
        }
        return false;
    }

    public String getAppKey() {
        return appKey;
    }


    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public GDPRStatusCheckListener getGdprListener() {
        return gdprListener;
    }
}
