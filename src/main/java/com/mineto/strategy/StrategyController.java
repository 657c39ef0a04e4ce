/*
 * Singleton that keeps the strategy fresh. start records the Context and replays the encrypted
 * cached response if the last sync is under eight hours old. It then schedules a Timer that
 * repeats the request every eight hours. Each response is cached, timestamped, decrypted and
 * handed to parseJson, which feeds the prog section to SdkConfig and the service section to
 * StrategyConfig, reads the top-level switch and intervals, then notifies listeners. Most helpers
 * need start to have run first, because while context is null they do nothing or return defaults.
 */
package com.mineto.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.mineto.database.LocalStore;
import com.mineto.net.HttpRequestTask;
import com.mineto.url.UrlHelper;
import com.mineto.util.AesUtil;
import com.mineto.util.AppUtils;
import com.mineto.util.DeviceInfo;
import com.mineto.util.Logger;
import com.mineto.util.PrefUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 策略控制器
 */
public class StrategyController {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile StrategyController instance;
    public interface StrategyListener{
        void onStrategyUpdated();
        void onStrategyFailed();
    }

    private Context context;

    /**
     * Guarded by the instance lock, which the synchronized add and notify methods share.
     */
    private List<StrategyListener> listeners = new ArrayList<StrategyListener>();

    // 拉取时间间隔(ms)
    private static final long DELTA_TIME = 1000 * 60 * 60 * 8;

    //--------------任务器-------------//
    private Timer timer;
    private TimerTask timerTask;

    /**
     * These three defaults hold only until an infos section arrives. After that, a missing key
     * yields 0, which sets enabled to false.
     */
    private boolean enabled = true;
    private int intervalSeconds = 60;
    private int cacheSeconds = 3600;

    private StrategyConfig config;
    private SdkConfig progConfig;

    private StrategyController() {
        config = new StrategyConfig();
        progConfig = new SdkConfig();
    }

    public static StrategyController getInstance() {
        if (instance == null) {
            synchronized (StrategyController.class) {
                if (instance == null) {
                    instance = new StrategyController();
                }
            }
        }
        return instance;
    }

    // 保存上次拉取时间
    private void saveLastSyncTime(long time) {
        if (context != null) {
            PrefUtil.saveToDefault(context, "st_me", time);
        }
    }

    // 解析JsonData
    private void parseJson(String data) {
        // Null or empty data returns without notifying any listener.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            Logger.logInfo("StrategyController", "parseJson: " + data);
            JSONObject json = new JSONObject(data);
            JSONObject statusJson = json.optJSONObject("status");
            JSONObject cfgProgJson = json.optJSONObject("cfg_prog");
            JSONObject cfgServiceJson = json.optJSONObject("cfg_service");
            JSONObject infosJson = json.optJSONObject("infos");

            // A response without a status object throws here, and the catch below turns that into
            // notifyFailure before any section is applied.
            statusJson.optString("code");
            if (infosJson != null) {
                String time = infosJson.optString("time");
                if (!TextUtils.isEmpty(time)) {
                    // saveSearchItem writes only when nothing is stored yet, so the first time
                    // value received is kept and later sent by StrategyParams as installtimestr.
                    saveSearchItem(time);
                }
                enabled = infosJson.optInt("usa") == 1;
                intervalSeconds = infosJson.optInt("usb");
                cacheSeconds = infosJson.optInt("usc");
            }

            if (cfgProgJson != null) {
                progConfig.parse(cfgProgJson.toString());
            }

            if (cfgServiceJson != null) {
                config.parse(cfgServiceJson.toString());
            }

            // Success is reported even when some sections were absent.
            notifySuccess();
        } catch (Exception e) {
            Logger.logInfo(e);
            notifyFailure();
        }

    }

    private synchronized void notifySuccess() {

        for (StrategyListener listener : listeners) {
            if (listener != null) {
                listener.onStrategyUpdated();
            }
        }
    }

    private synchronized void notifyFailure() {
        for (StrategyListener listener : listeners) {
            if (listener != null) {
                listener.onStrategyFailed();
            }
        }
    }

    private long getLastSyncTime() {
        if (context != null) {
            // The default of 0 makes the age computed in start exceed DELTA_TIME on the first run,
            // which forces an immediate fetch.
            return (Long) PrefUtil.loadFromDefault(context, "st_me", 0L);
        }
        return 0;
    }

    private void loadCached() {
        // The store holds the raw encrypted response, so it is decrypted here exactly as a fresh
        // response is.
        String cached = LocalStore.getInstance(context).get("st_da");
        String data = AesUtil.decrypt(cached);
        parseJson(data);
    }

    private void fetchStrategy() {
        StrategyParams params = new StrategyParams(context);
        HttpRequestTask task = new HttpRequestTask(UrlHelper.getInfoUrl(), HttpRequestTask.HttpMethod.POST);
        task.setParams(params);
        // Connect and read timeouts come from the current StrategyConfig, converted from seconds
        // to milliseconds.
        task.setConnectTimeout(getInstance().getStrategyConfig().getSessionMillis());
        task.setReadTimeout(getInstance().getStrategyConfig().getReadMillis());
        task.setUserAgent(DeviceInfo.getUserAgent(context));
        task.setListener(new HttpRequestTask.ResponseListener() {
            @Override
            public void onSuccess(int code, String result) {
                // The raw result is cached and the sync time saved before parsing. A response that
                // then fails to parse is still kept and still counts as fresh on the next start.
                LocalStore.getInstance(context).put("st_da", result);
                saveLastSyncTime(System.currentTimeMillis());
                parseJson(AesUtil.decrypt(result));
            }

            @Override
            public void onError(int code, Throwable error) {
                Logger.logInfo(error);
                notifyFailure();
            }
        });
        task.executeAsync(true);
    }

    /**
     * Example: a last sync two hours ago gives d = 7,200,000 ms, so the cache is parsed and the
     * first fetch runs after p = 21,600,000 ms, then every eight hours. With no saved time, d
     * exceeds DELTA_TIME, p clamps to 0 and the fetch starts at once.
     */
    public void start(Context ctx) {
        this.context = ctx;
        long lastSyncTime = getLastSyncTime();
        long d = System.currentTimeMillis() - lastSyncTime;
        if (d < DELTA_TIME) {
            // 读取缓存
            loadCached();
        }

        long p = DELTA_TIME - d;
        if (p < 0) {
            p = 0;
        }

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                fetchStrategy();
            }
        };

        // fetchStrategy runs on the Timer's own background thread, not on the caller's thread.
        timer.schedule(timerTask, p, DELTA_TIME);
    }

    /**
     * Null listeners are ignored.
     */
    public synchronized void addListener(StrategyListener listener) {
        if (listener != null) {
            listeners.add(listener);
            return;
        }
    }

    private static final String KEY_SEARCH_ITEM = "ser_it";

    // 仅在尚未保存时写入
    public void saveSearchItem(String item) {
        // Without a context the item can be neither read nor written.
        if (context == null) {
            return;
        }

        String searchItem = getSearchItem();
        if (TextUtils.isEmpty(searchItem)) {
            PrefUtil.saveToDefault(context, KEY_SEARCH_ITEM, item);
        }
    }

    public StrategyConfig getStrategyConfig() {
        return config;
    }

    public SdkConfig getProgConfig() {
        return progConfig;
    }

    public String getSearchItem() {
        if (context != null) {
            return (String) PrefUtil.loadFromDefault(context, KEY_SEARCH_ITEM, "");
        }
        return "";
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isReady() {
        // True when the top-level switch is off, or when it is on and the service config's own
        // flag is 1.
        return config != null && (!isEnabled() || config.isEnabled());
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    public int getCacheSeconds() {
        return cacheSeconds;
    }

    public boolean needsLegacyMode() {
        // && binds tighter than ||, so mode 1 alone is enough. Otherwise both the device API level
        // and the app's target SDK must be at least 28.
        return StrategyController.getInstance().getStrategyConfig().isModeOne()
                || DeviceInfo.getSdkVersion() >= 28 && AppUtils.getTargetSdkVersion(context) >= 28;
    }

}
