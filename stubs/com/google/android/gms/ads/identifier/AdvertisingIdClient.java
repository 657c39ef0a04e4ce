// Stand-in for Google Play services' AdvertisingIdClient (play-services-ads-identifier, not served):
// this machine has no Google Play services, so every look-up fails as it does on such a device.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        throw new IOException("Google Play services is not available on this device");
    }

    public static final class Info {
        private String id;

        public String getId() {
            return id;
        }
    }
}
