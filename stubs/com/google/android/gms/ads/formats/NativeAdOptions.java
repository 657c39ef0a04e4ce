// Stand-in for Google Mobile Ads (play-services-ads 17), which no registry serves: native ad
// options; the stand-in draws no AdChoices icon, so the placement is not kept.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {

    public static class Builder {

        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
