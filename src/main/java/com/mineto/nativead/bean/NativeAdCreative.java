/*
 * Turns one JSON object describing a native ad creative into fields read through getters. parse
 * fills every field in one pass, and missing keys become empty strings or zero. List and rating
 * keys go through two helpers that absorb bad values instead of aborting the parse. Fields keep
 * their previous values if parse returns early on empty input or stops at a JSONException.
 */
package com.mineto.nativead.bean;

import android.text.TextUtils;

import com.mineto.ads.model.JsonParsable;
import com.mineto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdCreative implements JsonParsable {
    private String creative;
    private String cta;
    private int width;
    private int height;
    private String adId;
    private String clickUrl;
    private List<String> clickTrackerUrls;
    private List<String> impTrackerUrls;
    private String appId;
    private String iconUrl;
    private String desc;
    private String title;
    private float storeRate;
    private float rate;
    private String installations;
    private String appSize;
    private String recommend;

    /**
     * Parses json as a JSON array and returns each element's string form, skipping empty ones.
     * Malformed input is logged and yields whatever was collected before the failure, so "" gives
     * an empty list, never null.
     */
    private List<String> parseStringList(String json) {
        List<String> strList = new ArrayList<String>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for(int i =0; i < jsonArray.length();i++) {
                if (!TextUtils.isEmpty(jsonArray.get(i).toString())){
                    strList.add(jsonArray.get(i).toString());
                }
            }
        } catch(JSONException e) {
            Logger.logError(e);
        }
        return strList;
    }

    /**
     * Maps null, empty or unparsable text to zero, so "4.5" gives 4.5f and "n/a" gives 0.0f.
     */
    private float parseFloatOrZero(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0.0f;
        }
        try{
            return Float.parseFloat(str);
        } catch (Exception e) {
            return 0.0f;
        }
    }

    public String getCreative() {
        return creative;
    }

    @Override
    public void parse(String json) {
        if(TextUtils.isEmpty(json)) {
            return ;
        }
        try{
            JSONObject nativeAdCreative = new JSONObject(json);
            this.creative = nativeAdCreative.optString("creative", "");
            this.cta = nativeAdCreative.optString("cta", "");
            this.width = nativeAdCreative.optInt("w", 0);
            this.height = nativeAdCreative.optInt("h", 0);
            this.adId = nativeAdCreative.optString("adid", "");
            this.clickUrl = nativeAdCreative.optString("clickUrl", "");
            // optString returns an array value as its JSON text, which parseStringList parses
            // again. A missing key gives "" and so an empty list.
            this.clickTrackerUrls = parseStringList(nativeAdCreative.optString("clickTrackerUrls", ""));
            this.impTrackerUrls = parseStringList(nativeAdCreative.optString("impTrackerUrls", ""));
            this.appId = nativeAdCreative.optString("appid", "");
            this.iconUrl = nativeAdCreative.optString("iconurl", "");
            this.desc = nativeAdCreative.optString("desc", "");
            this.title = nativeAdCreative.optString("title", "");
            // A rating may arrive as a number or a string; optString turns either into text, and
            // parseFloatOrZero maps anything unreadable to 0.
            this.storeRate = parseFloatOrZero(nativeAdCreative.optString("storeRate", "0"));
            this.rate = parseFloatOrZero(nativeAdCreative.optString("rate", "0"));
            this.installations = nativeAdCreative.optString("installations", "");
            this.appSize = nativeAdCreative.optString("appsize", "");
            this.recommend = nativeAdCreative.optString("recommend", "");
        } catch(JSONException e) {
            Logger.logError(e);
        }
    }

    public String getCta() {
        return cta;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getAdId() {
        return adId;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public List<String> getClickTrackerUrls() {
        return clickTrackerUrls;
    }

    public List<String> getImpTrackerUrls() {
        return impTrackerUrls;
    }

    public String getAppId() {
        return appId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public float getStoreRate() {
        return storeRate;
    }

    public String getInstallations() {
        return installations;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getRecommend() {
        return recommend;
    }
}
