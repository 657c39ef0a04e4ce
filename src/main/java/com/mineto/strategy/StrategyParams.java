/*
 * Builds the strategy request body. getParams collects device, app and sdk descriptors into one
 * JSON object, encrypts its text with AesUtil and returns it under the single key "body". Each
 * helper method builds one section from DeviceInfo, AppUtils, SdkCore and StrategyController. The
 * Context passed to the constructor is used for every device and app lookup.
 */
package com.mineto.strategy;

import android.content.Context;

import com.mineto.core.SdkCore;
import com.mineto.net.ParamsProvider;
import com.mineto.util.AesUtil;
import com.mineto.util.AppUtils;
import com.mineto.util.DeviceInfo;
import com.mineto.util.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 策略请求参数准备
 */

public class StrategyParams implements ParamsProvider {
    private Context context;

    public StrategyParams(Context ctx) {
        this.context = ctx;
    }

    // device
    private JSONObject _dev() throws JSONException {
        JSONObject device = new JSONObject();
        device.put("os", "android");
        device.put("ossdk_name", DeviceInfo.getOsVersion());
        device.put("ossdk_ver", DeviceInfo.getSdkVersion());
        device.put("type", DeviceInfo.isLargeScreen(context));
        device.put("w", DeviceInfo.getScreenWidth(context));
        device.put("h", DeviceInfo.getScreenHeight(context));
        device.put("tz", DeviceInfo.getTimeZoneName(context));
        // Sent as an empty string in every request.
        device.put("ip", "");
        device.put("lang", DeviceInfo.getLanguageCode(context));
        device.put("local", DeviceInfo.getCountryCode(context));
        device.put("ua", DeviceInfo.getUserAgent(context));
        device.put("id", DeviceInfo.getAdvertisingId(context));
        device.put("connection_type", DeviceInfo.getNetworkType(context));
        device.put("brand", DeviceInfo.getBrand());
        device.put("model", DeviceInfo.getModel());
        // Carries the same value as ossdk_ver and is paired with aapilevel, the app's target SDK.
        device.put("sapilevel", DeviceInfo.getSdkVersion());
        device.put("aapilevel", AppUtils.getTargetSdkVersion(context));
        return device;
    }

    private JSONObject _app() throws JSONException {
        JSONObject app = new JSONObject();
        app.put("key", SdkCore.getInstance().getAppKey());
        app.put("name", AppUtils.getAppLabel(context));
        app.put("version", AppUtils.getVersionName(context));
        app.put("versioncode", AppUtils.getVersionCode(context));
        app.put("tagid", "");
        app.put("appid", AppUtils.getPackageName(context));
        // This value is saved once from the time field of an earlier strategy response, and it is
        // empty until such a response has arrived.
        app.put("installtimestr", StrategyController.getInstance().getSearchItem());
        // 1 when AppUtils reports a version change, otherwise 2.
        app.put("updateuser", AppUtils.isVersionChanged(context) ? 1 : 2);
        return app;
    }

    private JSONObject _sdk() throws JSONException {
        JSONObject sdk = new JSONObject();
        sdk.put("name", "DemoAdKit");
        sdk.put("version", "8.0.7");
        sdk.put("versioncode", 807);
        sdk.put("uid", SdkCore.getInstance().getUuid(context));
        // 1 when SdkCore debug mode is on, otherwise 0.
        sdk.put("test", SdkCore.getInstance().isDebugEnabled() ? 1 : 0);
        sdk.put("channel", "");
        return sdk;
    }

    @Override
    public Map<String, Object> getParams() {
        Map<String, Object> body = new HashMap<>();
        JSONObject params = new JSONObject();
        try {
            params.put("protocol_ver", 1);
            params.put("device", _dev());
            params.put("app", _app());
            params.put("sdk", _sdk());
            body.put("body", AesUtil.encrypt(params.toString()));
        } catch (JSONException e) {
            Logger.logInfo("构建参数错误" + " \n" + e);
        }
        return body;
    }

}
