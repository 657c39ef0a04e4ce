/*
 * Maps the body of an ad request into a list of AdPayload, each loaded with the caller's creative
 * and ctrl classes. The statistics and privacy sections are handed to AdExtra.parse and
 * AdConfig2.parse. parse always returns an object; with an empty body every field is null.
 */
package com.mineto.ads.model;

import android.text.TextUtils;

import com.mineto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在请求广告接口之后，将返回的广告数据 映射成实体
 */
public class AdResponse {
    private List<AdPayload> ads;
    private AdExtra statistics;
    private AdConfig2 privacy;

    /**
     *
     * @param responseBody 网络请求的结果body
     * @param creativeClazz 广告素材数据
     * @param ctrlClazz  自定义的行为控制数据结构
     */
    public static <P extends JsonParsable, T extends JsonParsable> AdResponse parse(String responseBody, Class<P> creativeClazz, Class<T> ctrlClazz) {
        AdResponse response=new AdResponse();
        if(TextUtils.isEmpty(responseBody)){
            return response;
        }
        try {
            JSONObject jo = new JSONObject(responseBody);
            String adJson = jo.optString("ads","");
            // ads stays null when the key is missing or empty, and becomes an empty list for "[]".
            if(!TextUtils.isEmpty(adJson)){
                JSONArray array = new JSONArray(adJson);
                response.ads = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // A non-object element throws here; the catch keeps the payloads added so far
                    // but skips statistics and privacy, leaving them null.
                    JSONObject object = array.getJSONObject(i);
                    AdPayload payload=new AdPayload();
                    payload.load(object.toString(),creativeClazz,ctrlClazz);
                    response.ads.add(payload);
                }
            }
            response.statistics = AdExtra.parse(jo.optString("statistics",""));
            response.privacy = AdConfig2.parse(jo.optString("privacy",""));
        } catch (JSONException  e) {
            Logger.logError(e);
        }
        return response;
    }


    public List<AdPayload> getAds() {
        return ads;
    }

    public AdExtra getStatistics() {
        return statistics;
    }

    public AdConfig2 getPrivacy() {
        return privacy;
    }
}
