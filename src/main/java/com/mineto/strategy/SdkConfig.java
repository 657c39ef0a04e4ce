/*
 * Parses a JSON text and keeps its countdown value. Empty text changes nothing, and text that is
 * not JSON is logged and leaves the previous value in place.
 */
package com.mineto.strategy;

import android.text.TextUtils;

import com.mineto.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Program settings (the cfg_prog block of the strategy).
 */
public class SdkConfig {
    /**
     * Stays 0 until parse reads a value.
     */
    private int countdownSeconds = 0;

    public void parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            // A missing countdown key gives 0; the previous value survives only when the text is
            // empty or not JSON.
            countdownSeconds = new JSONObject(data).optInt("countdown", 0);
        } catch (JSONException e) {
            Logger.logError(e);
        }
    }

    /**
     * Seconds an interstitial holds back its close button.
     */
    public int getCountdownSeconds() {
        return countdownSeconds;
    }
}
