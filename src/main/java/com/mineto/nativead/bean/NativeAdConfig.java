/*
 * Parses a JSON config string into a privacy flag, a route number and a cache time, of which only
 * route is readable through a getter.
 */
package com.mineto.nativead.bean;

import android.text.TextUtils;

import com.mineto.ads.model.JsonParsable;
import com.mineto.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdConfig implements JsonParsable {
    private boolean showPrivacy;
    private int route;
    private int cacheTime;

    public int getRoute() {
        return route;
    }

    @Override
    public void parse(String json) {
        if(TextUtils.isEmpty(json)) {
            return ;
        }
        try{
            JSONObject adJson = new JSONObject(json);
            // The key is read as spelled, "showPrivicy"; any nonzero int such as 1 or -1 sets the
            // flag, and an absent key gives false.
            this.showPrivacy = adJson.optInt("showPrivicy", 0)!= 0;
            this.route = adJson.optInt("route", 0);
            this.cacheTime = adJson.optInt("cacheTime", 0);
        } catch(JSONException e) {
            Logger.logError(e);
        }
    }
}
