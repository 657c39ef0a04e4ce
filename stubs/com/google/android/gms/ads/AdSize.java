// Stand-in for Google Mobile Ads (play-services-ads 17), which no registry serves: a banner size
// in dp; SMART_BANNER is the full width and 50 dp high.
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Fixed at 50 dp high; the SDK's smart banner picks its height per screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
