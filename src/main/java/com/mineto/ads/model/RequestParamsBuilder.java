/*
 * Builds the parameters of an ad request. A JSON document with a protocol version and slot,
 * device, app and sdk sections is assembled, its text is encrypted with AesUtil, and the result is
 * returned as the only entry, under "param". Section values come from the stored AdSlotInfo, the
 * SdkCore singleton, and the AppUtils and DeviceInfo helpers, which receive the stored context.
 */
package com.mineto.ads.model;

import android.content.Context;

import com.mineto.api.request.AdSlotInfo;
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

public class RequestParamsBuilder implements ParamsProvider {
    private AdSlotInfo adInfo;
    private Context context;

    public RequestParamsBuilder(AdSlotInfo adInfo, Context context) {
        this.adInfo = adInfo;
        this.context = context;
    }

    @Override
    public Map<String, Object> getParams() {
        // If building throws JSONException, the error is logged and this map is returned empty,
        // with no "param" entry.
        Map<String,Object> result=new HashMap<>();
        JSONObject object=new JSONObject();
        try {
            //先构建参数，然后再 加密
            object.put("protocol_ver",7);
            object.put("info",buildAdInfoJson());
            object.put("device",buildDeviceJson());
            object.put("app",buildAppJson());
            object.put("sdk",buildSdkJson());
            // Only the encrypted text of the whole document is sent, so every section must be
            // added before this call.
            String param=AesUtil.encrypt(object.toString());
            result.put("param",param);
        } catch (JSONException e) {
            Logger.logInfo("构建参数错误 \n"+e);
        }
        return result;
    }


    /**
     * Fixed sdk identifiers, plus the SDK uid and a test flag that is 1 only while debug is
     * enabled.
     */
    private JSONObject buildSdkJson() throws JSONException {
        JSONObject object=new JSONObject();
        object.put("name", "SampleSDK-v8.0.7");
        object.put("version", 807);
        object.put("marid",  0);
        object.put("uid", SdkCore.getInstance().getUuid(context));
        object.put("type", 7);
        object.put("smart", 0);
        object.put("test", SdkCore.getInstance().isDebugEnabled()?1:0);
        object.put("channel", "");
        return object;
    }

    /**
     * Reads adInfo without a null check, so adInfo must be set: a NullPointerException here leaves
     * getParams, which catches only JSONException. buildAdInfoJson, by contrast, tolerates null.
     */
    private JSONObject buildAppJson() throws JSONException {
        JSONObject object=new JSONObject();
        object.put("key", SdkCore.getInstance().getAppKey());
        object.put("name", AppUtils.getAppLabel(context));
        object.put("version_name", AppUtils.getVersionName(context));
        object.put("version", AppUtils.getVersionCode(context));
        object.put("tagid", adInfo.getTagId());
        object.put("appid", AppUtils.getPackageName(context));
        return object;
    }

    /**
     * ip is always sent empty; ossdk_ver and sapilevel both come from getSdkVersion, while
     * aapilevel is the app's target SDK.
     */
    private JSONObject buildDeviceJson() throws JSONException {
        JSONObject object=new JSONObject();
        object.put("os", "android");
        object.put("type", DeviceInfo.isLargeScreen(context));
        object.put("ossdk_name", DeviceInfo.getOsVersion());
        object.put("ossdk_ver", DeviceInfo.getSdkVersion());
        object.put("w", DeviceInfo.getScreenWidth(context));
        object.put("h", DeviceInfo.getScreenHeight(context));
        object.put("tz", DeviceInfo.getTimeZoneName(context));
        object.put("ip", "");
        object.put("lang", DeviceInfo.getLanguageCode(context));
        object.put("local", DeviceInfo.getCountryCode(context));
        object.put("ua", DeviceInfo.getUserAgent(context));
        object.put("id", DeviceInfo.getAdvertisingId(context));
        object.put("connection_type", DeviceInfo.getNetworkType(context));
        object.put("brand", DeviceInfo.getBrand());
        object.put("model", DeviceInfo.getModel());
        object.put("sapilevel", DeviceInfo.getSdkVersion());
        object.put("aapilevel", AppUtils.getTargetSdkVersion(context));
        object.put("dmid", DeviceInfo.getNetworkOperator(context));
        return object;
    }

    /**
     * With a null adInfo the info section is an empty object.
     */
    private JSONObject buildAdInfoJson() throws JSONException {
        JSONObject object=new JSONObject();
        if(adInfo!=null){
            object.put("n",adInfo.getSlotId());
            object.put("w",adInfo.getWidth());
            object.put("h",adInfo.getHeight());
            object.put("type",adInfo.getType());
        }
        return object;
    }
}
