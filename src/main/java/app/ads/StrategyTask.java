/*
 * Runs one strategy request on AsyncExecutor. It first looks in a process-wide memory cache and
 * then in request prefs for an entry younger than four hours; otherwise it posts to the server. A
 * server response is checked, optionally gunzipped and XOR-decrypted, cached per service and as a
 * whole, and delivered with fromNet 1. A network failure falls back to any cached entry regardless
 * of age, delivered with fromNet 2. Callbacks are posted to the main thread when start was called
 * on it, and perform holds the class lock so concurrent tasks check the cache one at a time.
 */
package app.ads;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 策略服务请求线程
 *
 */
public class StrategyTask extends RequestTask implements HttpRequest.ResponseListener {

    /**
     * 短期保存策略数据
     */
    private static Map<String, String> memoryCache = new WeakHashMap<>();

    private Context context;
    private StrategyRequest request;
    private static long lastErrorTime;
    /**
     * Captured in start on the calling thread and used to choose between posting a callback and
     * calling it directly.
     */
    private boolean isMainThread;
    /**
     * Computed once at construction, after fetchStrategy has already set the channel.
     */
    private String cacheKey;
    /**
     * An instance field that is written before a runnable is posted and read when that runnable
     * runs.
     */
    private int resultType;

    public StrategyTask(Context context, StrategyRequest request) {
        this.context = context;
        this.request = request;
        this.cacheKey = this.request.buildCacheKey();
    }

    public void start() {
        if (request == null) {
            notifyFailure(ErrorCode.INTERNAL_ERROR);
            return;
        }
        // Recorded so results return to the main thread when the caller was on it.
        this.isMainThread = Looper.myLooper() == Looper.getMainLooper();
        AsyncExecutor.execute(this);
    }

    @Override
    public void onSuccess(int statusCode, String entity) {
        Logger.info("strategy_sdk", "server success");
        // "final_feedback" is reported on both the success and failure paths.
        FeedbackReporter.reportFeedback("final_feedback", request.getIdsString());
        if (TextUtils.isEmpty(entity)) {
            notifyFailure(ErrorCode.INTERNAL_ERROR);
            return;
        }
        parseResponse(entity);
    }

    private void parseResponse(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                notifyFailure(ErrorCode.INTERNAL_ERROR);
            } else {
                JSONObject responseObject = new JSONObject(response);
                JSONObject resp_status = responseObject.optJSONObject("res_status");
                String body = responseObject.optString("body");
                int respStatusCode = 0;
                // compress stays -1 when res_status is missing, but the response then fails anyway
                // because the status code stays 0.
                int compress = -1;
                if (resp_status != null) {
                    respStatusCode = resp_status.optInt("resp_code");
                    long reqId = resp_status.optLong("req_id");
                    // Only the first req_id is kept; it is later sent as tc.
                    if (PrefsHelper.getCommonPrefs(context).getLong("strategy_first_server_time", 0) == 0) {
                        PrefsHelper.putCommonValue(context, "strategy_first_server_time", reqId);
                    }
                    compress = resp_status.optInt("z");
                }
                // A response is accepted only with resp_code 200 and a non-empty body.
                if (TextUtils.isEmpty(body) || respStatusCode != HttpURLConnection.HTTP_OK) {
                    notifyFailure(ErrorCode.INTERNAL_ERROR);
                    return;
                }
                // z=1 means gzip only, and z=2 means gzip followed by XOR with the same derived
                // key the post body uses. ISO-8859-1 recovers the bytes exactly as
                // GzipUtil.compress produced them, and any other z leaves the body untouched.
                if (compress == 1) {
                    body = GzipUtil.decompress(body.getBytes("ISO-8859-1"));
                }
                if (compress == 2) {
                    final String decompressData = GzipUtil.decompress(body.getBytes("ISO-8859-1"));
                    final String secretKey = KeyDeriver.deriveKey(StrategySdk.secretKey);
                    body = XorCipher.decrypt(decompressData, secretKey);
                }
                // 处理返回数据
                dispatchStrategy(body);
            }
        } catch (Throwable ex) {
            // Any throwable, including a JSON parse error, becomes INTERNAL_ERROR.
            notifyFailure(ErrorCode.INTERNAL_ERROR);
            ThrowableExtension.printStackTrace(ex);
        }
    }

    public void cacheServices(JSONObject serviceObject) {
        Iterator<String> iterator = serviceObject.keys();
        boolean needCache = false;
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Only keys starting with "service_" are cached individually.
            if (!key.startsWith("service_")) {
                continue;
            }
            JSONObject serviceObj = serviceObject.optJSONObject(key);
            // 存在配置属性 但是配置属性为空也不缓存
            if (serviceObj.has("configs")) {
                JSONArray configs = serviceObj.optJSONArray("configs");
                if (configs == null || configs.length() == 0) {
                    FeedbackReporter.reportFeedback("final_feedback_fault_analysis", request.getIdsString());
                    continue;
                }
            }
            needCache = true;
            // Each service is wrapped as a one-key object such as {"service_16":{...}}, so a later
            // lookup returns the same shape as a server response for that service alone.
            String oneServiceString = "{\"" + key + "\":" + serviceObj + "}";
            String toCache = new TimedString(System.currentTimeMillis(), oneServiceString).toString();
            // For example, "service_16" gives id "16", which is stored under
            // buildCacheKeyFor("16").
            String serviceId = key.substring("service_".length());
            memoryCache.put(request.buildCacheKeyFor(serviceId), toCache);
            PrefsHelper.putRequestValue(context, request.buildCacheKeyFor(serviceId), toCache);
        }
        // 请求多个id时才缓存整体结果
        if (needCache) {
            // The whole object, including any non-service keys, is cached under the request key
            // only when the ids contain a comma; single-id requests are served by the matching
            // per-service entry.
            if (!TextUtils.isEmpty(request.getIdsString()) && request.getIdsString().contains(",")) {
                String allStrategyString = serviceObject.toString();
                String toCache = new TimedString(System.currentTimeMillis(), allStrategyString).toString();
                memoryCache.put(request.buildCacheKey(), toCache);
                PrefsHelper.putRequestValue(context, request.buildCacheKey(), toCache);
            }
        }
    }

    /**
     * 策略回调
     *
     * @param str 响应数据
     */
    private void dispatchStrategy(String str) {
        if (TextUtils.isEmpty(str)) {
            notifyFailure(ErrorCode.INTERNAL_ERROR);
            return;
        }
        try {
            final JSONObject json = new JSONObject(str);
            // Caching happens before the callback check, so results are stored even when there is
            // no callback.
            cacheServices(json);
            if (request != null && request.getCallback() != null) {
                FeedbackReporter.reportFeedback("final_feedback_success", request.getIdsString());
                if (isMainThread) {
                    AsyncExecutor.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            request.getCallback().onSuccess(json, 1);
                        }
                    });
                } else {
                    request.getCallback().onSuccess(json, 1);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            notifyFailure(ErrorCode.INTERNAL_ERROR);
        }
    }

    @Override
    public void onFailure(int statusCode, Throwable error) {
        Logger.info("strategy_sdk", "server error:" + error.getMessage());
        lastErrorTime = System.currentTimeMillis();
        FeedbackReporter.reportFeedback("final_feedback", request.getIdsString());
        FeedbackReporter.reportFeedback("final_feedback_fault", request.getIdsString());
        fallbackToCache();
    }

    /**
     * 使用缓存数据
     *
     * @param str 缓存数据
     */
    private void deliverCachedData(String str, boolean pastData) {
        try {
            final JSONObject json = new JSONObject(str);
            if (request != null && request.getCallback() != null) {
                FeedbackReporter.reportFeedback("strategy_feedback_local", request.getIdsString());
                // 2 marks an expired entry used after a server failure, and 0 marks a fresh cache
                // hit.
                resultType = pastData ? 2 : 0;
                if (isMainThread) {
                    AsyncExecutor.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            request.getCallback().onSuccess(json, resultType);
                        }
                    });
                } else {
                    request.getCallback().onSuccess(json, resultType);
                }
            }
        } catch (Exception e) {
            if (Logger.isEnabled()) {
                ThrowableExtension.printStackTrace(e);
            }
            notifyFailure(ErrorCode.INTERNAL_ERROR);
        }
    }

    public void notifyFailure(final ErrorCode code) {
        // Only codes other than SERVER_ERROR and PAST_DATA_ERROR send a fault feedback, for
        // example "strategy_feedback_fault_1000" for NETWORK_ERROR.
        if (code.getCode() == ErrorCode.SERVER_ERROR.getCode()) {
            resultType = 1;
        } else if (code.getCode() == ErrorCode.PAST_DATA_ERROR.getCode()) {
            resultType = 2;
        } else {
            resultType = 0;
            FeedbackReporter.reportFeedback("strategy_feedback_fault_" + code.getCode(), request.getIdsString());
        }
        if (request != null && request.getCallback() != null) {
            if (isMainThread) {
                AsyncExecutor.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        request.getCallback().onFailure(code, resultType);
                    }
                });
            } else {
                request.getCallback().onFailure(code, resultType);
            }
        }
    }

    @Override
    protected void perform() {
        // The class-wide lock serialises cache checks and the request setup across all tasks.
        synchronized (StrategyTask.class) {
            if (!request.isUpload()) {
                // The memory cache is a WeakHashMap, so an entry can disappear once its key string
                // is no longer strongly referenced elsewhere; prefs hold the durable copy.
                String cached = memoryCache.get(cacheKey);
                if (TextUtils.isEmpty(cached)) {
                    // 手机缓存
                    cached = PrefsHelper.getRequestPrefs(context).getString(cacheKey, "");
                    if (!TextUtils.isEmpty(cached)) {
                        // A prefs hit is promoted into the memory cache for later tasks.
                        memoryCache.put(cacheKey, cached);
                    }
                }
                if (!TextUtils.isEmpty(cached)) {
                    TimedString data = TimedString.parse(cached);
                    if (data != null) {
                        long elapsedTime = System.currentTimeMillis() - data.getTimestamp();
                        // 14400000 ms is four hours. An entry stored 3 hours ago is delivered; one
                        // stored 5 hours ago, or one whose timestamp is in the future, falls
                        // through to the network.
                        if (elapsedTime >= 0 && elapsedTime < 14400000L) {
                            Logger.info("strategy_sdk", String.format("strategy data from cache:%s", cached));
                            deliverCachedData(data.getPayload(), false);
                            return;
                        } else {
                            Logger.info("strategy_sdk", "strategy data is expired");
                        }
                    } else {
                        Logger.info("strategy_sdk", "DataParse is null");
                    }
                }
            }
            // Being offline with no fresh cache gives NETWORK_ERROR directly; stale entries are
            // used only by fallbackToCache after a server failure.
            if (!DeviceUtils.isNetworkAvailable(context)) {
                Logger.info("strategy_sdk", "no network");
                notifyFailure(ErrorCode.NETWORK_ERROR);
                return;
            }
            final String serverUrl = StrategySdk.serverUrl;
            FeedbackReporter.reportFeedback("final_request", request.getIdsString());
            // 请求服务器
            HttpRequest httpRequest = new HttpRequest(serverUrl, HttpRequest.HttpMethod.POST);
            httpRequest.setParams(new StrategyPostBody(context, request));
            httpRequest.setListener(this);
            // The main-thread flag captured in start is passed on to HttpRequest as its async
            // setting.
            httpRequest.setAsync(isMainThread);
            Logger.info("strategy_sdk", "request strategy from network");
        }
    }

    @Override
    protected void onError(Throwable error) {
        // Every error reported to onError is turned into INTERNAL_ERROR.
        notifyFailure(ErrorCode.INTERNAL_ERROR);
    }

    @Override
    protected void onFinish() {

    }

    /**
     * Unlike perform, this ignores the entry's age and does not promote prefs hits into memory;
     * only a missing or unparseable entry leads to PAST_DATA_ERROR with fromNet 2.
     */
    private void fallbackToCache() {
        String cached = memoryCache.get(cacheKey);
        if (TextUtils.isEmpty(cached)) {
            // 手机缓存
            cached = PrefsHelper.getRequestPrefs(context).getString(cacheKey, "");
        }
        if (!TextUtils.isEmpty(cached)) {
            TimedString data = TimedString.parse(cached);
            if (data != null) {
                deliverCachedData(data.getPayload(), true);
                return;
            }
        }
        notifyFailure(ErrorCode.PAST_DATA_ERROR);
    }
}
