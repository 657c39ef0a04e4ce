/*
 * Keeps one process-wide FirebaseRemoteConfig. init installs defaults from an XML resource and
 * starts a fetch, and getInt reads values as integers. Before init, getInt always returns the
 * caller's default. After init, it returns the XML defaults until a successful fetch has been
 * activated.
 */
package com.pribelio.videogo.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.pribelio.videogo.R;

/**
 * Remote config 配置获取
 */
public class RemoteConfig {

    private static RemoteConfig instance;

    private RemoteConfig() {
    }

    public static RemoteConfig getInstance() {
        if (instance == null) {
            synchronized (RemoteConfig.class) {
                if (instance == null) {
                    instance = new RemoteConfig();
                }
            }
        }

        return instance;
    }

    private FirebaseRemoteConfig firebaseConfig;


    private void fetchRemote(final Context context) {
        try {
            // The argument is the cache expiration in seconds, so values fetched within the last
            // two hours are reused rather than requested again. Fetched values take effect only
            // after activateFetched.
            firebaseConfig.fetch(7200).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        firebaseConfig.activateFetched();
                    }
                    onFetched(context);
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }


    private void setupDefaults() {
        firebaseConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings remoteSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false).build();
        firebaseConfig.setConfigSettings(remoteSettings);
        firebaseConfig.setDefaults(R.xml.remote_config_defaults);
    }

    public void init(Context context) {
        setupDefaults();
        if (context != null) {
            // Only the application context reaches the async listener, so a pending fetch does not
            // keep the calling Activity alive.
            fetchRemote(context.getApplicationContext());
        }
    }

    public int getInt(String key, int defaultValue) {
        if (TextUtils.isEmpty(key) || firebaseConfig == null) {
            return defaultValue;
        }
        try {
            // Values are read as strings and parsed, so a key holding text or a decimal falls back
            // to defaultValue.
            return Integer.valueOf(firebaseConfig.getString(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private void onFetched(Context context) {

    }
}
