/*
 * Describes one ad creative: its size, id, click target, click and impression tracking URLs, raw
 * HTML and app id. parse fills the fields from a JSON object string and turns each tracking list
 * through parseStatUrls. The Parcelable methods copy the same fields in a fixed order that differs
 * from the declaration order.
 */
package com.mineto.ads.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mineto.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告创意
 */
public class AdCreative implements Parcelable,JsonParsable {
    private int width; //	素材实际宽度 (响应字段)
    private int height; //	素材实际高度 (响应字段)
    private String adid;
    private String clickUrl; //	点击地址 (响应字段)
    private List<String> clickStatUrls; //	点击汇报地址 (响应字段)
    private List<String> impStatUrls; //	展示汇报地址 (响应字段)
    private String html; //原始html (响应字段)
    private String appid;

    public AdCreative(){

    }

    /**
     * Reads html, appid and clickUrl before the two lists and adid last, mirroring writeToParcel;
     * createStringArrayList pairs with writeStringList.
     */
    protected AdCreative(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        html = in.readString();
        appid = in.readString();
        clickUrl = in.readString();
        clickStatUrls = in.createStringArrayList();
        impStatUrls = in.createStringArrayList();
        adid = in.readString();
    }

    /**
     * Parses a JSON array string into a list, skipping entries whose text is empty. On bad input
     * it logs and returns what it collected so far, never null. Example: ["a","","b"] gives [a,
     * b].
     */
    private List<String> parseStatUrls(String jsonArrayStr){
        List<String> result=new ArrayList<>();
        try {
            JSONArray array=new JSONArray(jsonArrayStr);
            for (int i = 0; i < array.length(); i++) {
                if(!TextUtils.isEmpty(array.get(i).toString()))
                    result.add(array.get(i).toString());
            }
        } catch (JSONException e) {
            Logger.logError(e);
        }
        return result;
    }

    public String getHtml() {
        return html;
    }

    @Override
    public void parse(String json) {
        // On null or empty input both tracking lists stay null, so their getters can return null.
        if(TextUtils.isEmpty(json))return;
        try {
            JSONObject jo=new JSONObject(json);
            width = jo.optInt("w",0);//service->web 全是服务端命名
            height=jo.optInt("h",0);
            adid=jo.optString("adid","");
            clickUrl=jo.optString("clickUrl","");
            // optString returns an array value as its JSON text for parseStatUrls to re-read. A
            // missing key yields "", which fails to parse, is logged, and gives an empty list.
            clickStatUrls = parseStatUrls(jo.optString("clickStatUrls",""));
            impStatUrls = parseStatUrls(jo.optString("impStatUrls",""));
            html=jo.optString("html","");
            appid=jo.optString("appid","");
        } catch (JSONException e) {
            Logger.logError(e);
        }
    }

    public String getAppid() {
        return appid;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public List<String> getClickStatUrls() {
        return clickStatUrls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getImpStatUrls() {
        return impStatUrls;
    }

    public String getAdid() {
        return adid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(html);
        dest.writeString(appid);
        dest.writeString(clickUrl);
        dest.writeStringList(clickStatUrls);
        dest.writeStringList(impStatUrls);
        dest.writeString(adid);
    }

    public static final Creator<AdCreative> CREATOR = new Creator<AdCreative>() {
        @Override
        public AdCreative createFromParcel(Parcel in) {
            return new AdCreative(in);
        }

        @Override
        public AdCreative[] newArray(int size) {
            return new AdCreative[size];
        }
    };
}
