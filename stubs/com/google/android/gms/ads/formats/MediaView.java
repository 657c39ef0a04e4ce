// Stand-in for Google Mobile Ads (play-services-ads 17), which no registry serves: the frame a
// native ad's media goes into.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }
}
