/*
 * Blocking call into Google Play services; getAdvertisingIdInfo must not run on the main thread
 * and throws when the services are unavailable.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Google advertising id, read from Google Play services.
 */
public class AdIdSource {

    public static String getAdvertisingId(Context context) throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
