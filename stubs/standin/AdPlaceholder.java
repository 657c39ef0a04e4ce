// Shared by the ad network stand-ins in stubs/ (Google Mobile Ads, MoPub, Tcash, Unity, Vungle):
// the plain view a loaded stand-in ad shows in place of a creative.
package standin;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class AdPlaceholder {

    public static TextView create(Context context, String label) {
        TextView view = new TextView(context);
        view.setText("Ad · " + label);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x45, 0x5A, 0x64));
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(50);
        return view;
    }
}
