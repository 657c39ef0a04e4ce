/*
 * Holds one ad entry as two objects of caller-chosen JsonParsable classes, each created through
 * its no-argument constructor and fed its own part of the entry's JSON.
 */
package com.mineto.ads.model;

import android.text.TextUtils;

import com.mineto.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存放返回数据中的广告素材数据
 */
public class AdPayload {
    private JsonParsable creative;//解析到的creative数据
    private JsonParsable ctrl;//解析到的ctrl数据

    /**
     * If adJson is not valid JSON or creation fails, fields keep their previous values; a failed
     * ctrl creation leaves creative already parsed.
     */
    public  <P extends JsonParsable,T extends JsonParsable> void load(String adJson, Class<P> creativeClazz, Class<T> ctrlClazz){
        if(TextUtils.isEmpty(adJson)) return;
        try {
            JSONObject object= new JSONObject(adJson);
            creative = creativeClazz.newInstance();
            creative.parse(object.optString("creative",""));
            ctrl = ctrlClazz.newInstance();
            ctrl.parse(object.optString("ctrl",""));
        } catch (InstantiationException| IllegalAccessException| JSONException e) {
            Logger.logError(e);
        }
    }

    public JsonParsable getCreative() {
        return creative;
    }

    public JsonParsable getCtrl() {
        return ctrl;
    }
}
