/*
 * Holds ad control settings read from a JSON string and carries them between Android components as
 * a Parcelable. parse fills every field from the JSON, using a per-key default when a key is
 * missing. If the string is not a JSON object, the error is logged and no field changes. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so the two must
 * be edited together.
 */
package com.mineto.ads.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mineto.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig implements Parcelable,JsonParsable {
    private boolean preload;//预加载
    private int screen;
    private int rotation;
    private int autoplay;
    private int imp;
    private int route;
    private boolean showPrivicy;//是否显示隐私设置的提示
    private int filter;
    private int replace;
    private String appid;
    private int cacheTime;

    @Override
    public void parse(String ctrl) {
        // Null or empty input returns early, so a new instance keeps Java defaults (preload false,
        // route 0) rather than the parse defaults (preload true, route 1).
        if(TextUtils.isEmpty(ctrl)){
            return;
        }
        try {
            JSONObject jo=new JSONObject(ctrl);
            // True only for exactly 1; a missing key counts as 1, while "preload":2 gives false.
            preload=jo.optInt("preload",1)==1;
            screen=jo.optInt("screen",0);
            rotation=jo.optInt("rotation",0);
            autoplay=jo.optInt("autoplay",0);
            imp=jo.optInt("imp",0);
            route=jo.optInt("route",1);
            showPrivicy=jo.optInt("showPrivicy",0)==1;
            filter=jo.optInt("filter",1);
            replace=jo.optInt("replace",0);
            cacheTime=jo.optInt("cacheTime",0);
            appid=jo.optString("appid","");
        } catch (JSONException e) {
            Logger.logError(e);
        }
    }

    public boolean isPreload() {
        return preload;
    }

    public int getRotation() {
        return rotation;
    }

    public int getRoute() {
        return route;
    }

    public boolean isShowPrivicy() {
        return showPrivicy;
    }

    public AdConfig(){
    }

    protected AdConfig(Parcel in) {
        // Each boolean travels as one byte, where any nonzero value means true.
        preload = in.readByte() != 0;
        screen = in.readInt();
        rotation = in.readInt();
        autoplay = in.readInt();
        imp = in.readInt();
        route = in.readInt();
        showPrivicy = in.readByte() != 0;
        filter = in.readInt();
        replace = in.readInt();
        appid = in.readString();
        cacheTime=in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCacheTime() {
        return cacheTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (preload ? 1 : 0));
        dest.writeInt(screen);
        dest.writeInt(rotation);
        dest.writeInt(autoplay);
        dest.writeInt(imp);
        dest.writeInt(route);
        dest.writeByte((byte) (showPrivicy ? 1 : 0));
        dest.writeInt(filter);
        dest.writeInt(replace);
        dest.writeString(appid);
        dest.writeInt(cacheTime);
    }

    /**
     * Required by Parcelable to rebuild instances from a Parcel.
     */
    public static final Creator<AdConfig> CREATOR = new Creator<AdConfig>() {
        @Override
        public AdConfig createFromParcel(Parcel in) {
            return new AdConfig(in);
        }

        @Override
        public AdConfig[] newArray(int size) {
            return new AdConfig[size];
        }
    };
}
