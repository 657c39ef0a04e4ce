// Stand-in for Google Mobile Ads (play-services-ads 17), which no registry serves: a request
// fills, unless a test's own setLoadError call makes every load fail with that error code.
package com.google.android.gms.ads;

public class AdRequest {

    static Integer loadError;

    public static void setLoadError(Integer errorCode) {
        loadError = errorCode;
    }

    public static class Builder {

        /**
         * Dropped here; the SDK would serve this device test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
