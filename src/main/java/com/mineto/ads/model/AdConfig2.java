/*
 * Parses the privacy JSON into a value with no setters and carries it between components as a
 * Parcelable. parse gives every missing key a default, 0 for numbers and an empty string for text,
 * so after parse no getter returns null. The parcel constructor and writeToParcel must keep the
 * same field order.
 */
package com.mineto.ads.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mineto.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "privacy" block of an ad response: the AdChoices icon (position in dp, size, image url), the
 * page it opens and the url reporting a tap on it.
 */
public class AdConfig2 implements Parcelable {
    private int posX;
    private int posY;
    private int width;
    private int height;
    private String choiceUrl;
    private String clickUrl;
    private String reportUrl;

    /**
     * Private, so instances come only from parse or from a parcel.
     */
    private AdConfig2() {
    }

    /**
     * Null when the block is empty or malformed.
     */
    public static AdConfig2 parse(String json) {
        // A null or empty string returns null at once, with nothing logged.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A malformed string, or JSON that is not an object, throws JSONException here and
            // ends in the catch.
            JSONObject jo = new JSONObject(json);
            AdConfig2 config = new AdConfig2();
            config.posX = jo.optInt("posX", 0);
            config.posY = jo.optInt("posY", 0);
            // The size keys are "w" and "h": {"w":20,"h":20} gives width 20 and height 20, and a
            // block without them gives 0 by 0.
            config.width = jo.optInt("w", 0);
            config.height = jo.optInt("h", 0);
            config.choiceUrl = jo.optString("choiceUrl", "");
            config.clickUrl = jo.optString("clickUrl", "");
            config.reportUrl = jo.optString("reportUrl", "");
            return config;
        } catch (JSONException e) {
            // Malformed input is logged, then treated like an absent block.
            Logger.logError(e);
            return null;
        }
    }

    public int getPosX() {
        return posX;
    }

    public int getPosY() {
        return posY;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getChoiceUrl() {
        return choiceUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
     * field in one place and not the other shifts every value after it.
     */
    protected AdConfig2(Parcel in) {
        posX = in.readInt();
        posY = in.readInt();
        width = in.readInt();
        height = in.readInt();
        choiceUrl = in.readString();
        clickUrl = in.readString();
        reportUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(posX);
        dest.writeInt(posY);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(choiceUrl);
        dest.writeString(clickUrl);
        dest.writeString(reportUrl);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Rebuilds instances from a parcel as the Parcelable contract requires; newArray supports
     * unparceling typed arrays.
     */
    public static final Creator<AdConfig2> CREATOR = new Creator<AdConfig2>() {
        @Override
        public AdConfig2 createFromParcel(Parcel in) {
            return new AdConfig2(in);
        }

        @Override
        public AdConfig2[] newArray(int size) {
            return new AdConfig2[size];
        }
    };
}
