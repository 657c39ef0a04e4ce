/*
 * Builds the POST form fields for a strategy request. A header JSON is assembled from device info,
 * stored prefs and the request, wrapped under phead, XOR-encrypted with a key derived from
 * StrategySdk.secretKey, and gzip-compressed. The public key and an MD5 signature are added
 * alongside it. buildHeader reads prefs written by StrategySdk.recordInstallInfo,
 * StrategySdk.saveUtmSource and StrategyTask.parseResponse.
 */
package app.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 表单
 *
 */
public class StrategyPostBody implements ParamsSource {

    private Context context;
    private StrategyRequest strategyRequest;

    public StrategyPostBody(Context context, StrategyRequest strategyRequest) {
        this.context = context;
        this.strategyRequest = strategyRequest;
    }

    @Override
    public Map<String, Object> getParams() {
        // An exception part-way through leaves the map partly filled, for example without sign,
        // and that map is still returned.
        Map<String, Object> map = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phead", buildHeader(context));
            final String secretKey = KeyDeriver.deriveKey(StrategySdk.secretKey);
            String oriData = jsonObject.toString();
            String encryptData = XorCipher.encrypt(oriData, secretKey);
            String dataString = jsonObject.toString();
            // If encryption yields an empty string, the plain JSON is sent uncompressed; otherwise
            // the ciphertext bytes (default charset) are compressed into an ISO-8859-1 string.
            map.put("data", !TextUtils.isEmpty(encryptData)
                    ? GzipUtil.compress(encryptData.getBytes()) : dataString);
            map.put("pkey", StrategySdk.publicKey);
            // The signature covers the plain JSON rather than the data actually sent, with the
            // derived key placed on both sides before hashing.
            String sign = secretKey + jsonObject.toString() + secretKey;
            map.put("sign", DeviceUtils.md5(sign));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return map;
    }

    private JSONObject buildHeader(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pkg", DeviceUtils.getPackageName(context));
            jsonObject.put("xd", strategyRequest.getIdsString());
            jsonObject.put("pk", strategyRequest.getKey());
            final int versionCode = DeviceUtils.getVersionCode(context);
            jsonObject.put("cv", versionCode);
            jsonObject.put("loc", DeviceUtils.getSimCountry(context));
            jsonObject.put("ln", DeviceUtils.getLanguage(context));
            String utmSource = PrefsHelper.getCommonPrefs(context)
                    .getString("sp_key_install_utm_source", "");
            // An empty stored utm source is sent as the literal "ifnull_int".
            jsonObject.put("ut", TextUtils.isEmpty(utmSource) ? "ifnull_int" : utmSource);
            jsonObject.put("e", strategyRequest.getLevel());
            // The raw stored value is reported each time a header is built, even when it is empty.
            FeedbackReporter.reportUtmSource(PrefsHelper.getCommonPrefs(context).getString("sp_key_install_utm_source", ""));
            // d   安装天数
            long installTime = PrefsHelper.getCommonPrefs(context).getLong("sp_key_install_time", 0);
            // d stays 1 when no install time has been recorded.
            int daysInterval = 1;
            if (installTime > 0) {
                long interval = System.currentTimeMillis();
                if (installTime > 0) {
                    interval -= installTime;
                }
                // Partial days round up. For example, 36 hours is 129600000 ms, which gives 1 full
                // day plus a remainder, so 2; exactly 24 hours gives 1; anything inside the first
                // day gives 1.
                daysInterval = (int) (interval / 86400000L)
                        + (interval % 86400000L > 0 ? 1 : 0);
            }
            jsonObject.put("d", daysInterval);
            int previousAppVersion = PrefsHelper.getCommonPrefs(context).getInt("sp_key_app_previous_version", 0);
            // recordInstallInfo stores the version only when none is stored, so this compares
            // against the first version seen. For example, stored 5 and current 6 gives 1, while
            // stored 5 and current 5 gives 2.
            int update = previousAppVersion > 0 && versionCode > previousAppVersion ? 1 : 2;
            jsonObject.put("u", update);
            jsonObject.put("ud", DeviceUtils.getAndroidId(context));
            jsonObject.put("gd", StrategySdk.getExternalId());
            jsonObject.put("st", 1);
            // This is the req_id from the first server response, stored by
            // StrategyTask.parseResponse and sent as a string; it is "0" before any response.
            jsonObject.put("tc", PrefsHelper.getCommonPrefs(context).getLong("strategy_first_server_time", 0) + "");
            jsonObject.put("sv", 1);
            jsonObject.put("btid", StrategySdk.getBindTaskId());

        } catch (Throwable t) {
            // Fields put before the failure stay in the returned header.
            ThrowableExtension.printStackTrace(t);
        }
        return jsonObject;
    }

}
