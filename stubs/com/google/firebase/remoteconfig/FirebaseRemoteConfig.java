/*
 * Stand-in for Firebase Remote Config (firebase-config), a Google service that no registry here
 * serves and that is not rebuilt. It answers from the defaults the app sets: setDefaults reads the
 * app's defaults XML (<entry><key/><value/></entry>), and fetch completes unsuccessfully, as with
 * no server, so the defaults stay in force.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Stored but never read here; Firebase uses developer mode to lift its fetch throttling.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setDefaults(int xmlResId) {
        defaults.clear();
        try (XmlResourceParser parser = appContext().getResources().getXml(xmlResId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    defaults.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad remote config defaults " + xmlResId, e);
        }
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        // The expiration is ignored and nothing is fetched, so listeners always see an
        // unsuccessful task; Firebase would ask its server.
        return new Task<>(false);
    }

    public boolean activateFetched() {
        return false;
    }

    /** The default for key, or "" when it has none. */
    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    /** Firebase finds the app through its own start-up provider; the stand-in asks the process. */
    private static Context appContext() throws Exception {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
