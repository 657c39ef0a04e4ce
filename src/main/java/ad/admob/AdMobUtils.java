/*
 * Static helpers that turn AdMob's test-device naming and error codes into the mediation layer's
 * own terms; they hold no state.
 */
package ad.admob;

import android.content.Context;

import java.util.Locale;

import app.ads.DeviceUtils;
import app.ads.ErrorCode;

public class AdMobUtils {

    /** AdMob names a test device by the upper-case MD5 of its Android id. */
    public static String getTestDeviceId(Context context) {
        // Locale.US keeps the upper-casing the same whatever the device language is.
        return DeviceUtils.md5(DeviceUtils.getAndroidId(context)).toUpperCase(Locale.US);
    }

    /** AdMob's 0 is an internal error and 2 a network error; 1 (bad request) and 3 (no fill) are the server's answer. */
    public static int mapErrorCode(int adMobCode) {
        switch (adMobCode) {
            case 0:
                return ErrorCode.INTERNAL_ERROR.getCode();
            case 2:
                return ErrorCode.NETWORK_ERROR.getCode();
            // Every code other than 0 and 2, including codes not known here, counts as a server
            // error.
            default:
                return ErrorCode.SERVER_ERROR.getCode();
        }
    }
}
