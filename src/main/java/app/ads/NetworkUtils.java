/*
 * Reports whether the device has a connected active network, using ConnectivityManager. It also
 * exposes static flags computed from the running SDK level, along with carrier codes and
 * model-name lists. The version flags are evaluated once, when the class loads.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;

/**
 * 判断网络状况
 */
public class NetworkUtils {

    public static int defaultLimit = 72;

    public static int limitCount;

    public static int typeA = 1;
    public static int typeB = 2;

    public static String CARRIER_CM = "cm";
    public static String CARRIER_CT = "ct";
    public static String CARRIER_CU = "cu";

    private static boolean isInitialized;
    private static boolean isCached;
    private static boolean flagB;
    private static boolean flagC;
    private static boolean flagD;
    private static boolean flagE;

    private static Method cachedMethod;

    /**
     * These three are final. For example, on API 19 HAS_KITKAT is true and HAS_LOLLIPOP is false.
     */
    public static final boolean HAS_JELLY_BEAN_MR2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static final boolean HAS_KITKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public static final boolean HAS_LOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;


    private static final String[] MODELS_3GW = {"3GW100", "3GW101", "3GC100", "3GC101"};
    private static final String[] MODELS_M9_MX = {"m9", "M9", "mx", "MX"};
    private static final String[] MODELS_M9 = {"m9", "M9"};
    private static final String[] MODELS_D2 = {"D2-0082", "d2-0082"};
    private static final String[] MODELS_HTC = {"HTC One X", "HTC One S", "HTC Butterfly", "HTC One XL", "htc one xl", "HTC Droid Incredible 4G LTE", "HTC 802w"};
    private static final String[] MODELS_HTC_LG = {"HTC One_M8", "LG-F460K", "LG-D850", "LG-D851", "LG-D855", "LG G3", "VS985 4G", "LG-D724", "G Vista"};
    private static final String[] MODELS_XT = {"xt1030", "xt1080", "droid ultra", "droid maxx"};

    /**
     * Unlike the final flags above, these are public and not final, so any caller can overwrite
     * them.
     */
    public static boolean HAS_FROYO = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    public static boolean HAS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public static boolean HAS_HONEYCOMB_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    public static boolean HAS_ICS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    /**
     * Also requires the release string to be exactly "4.0.4". A device on release "4.1" therefore
     * reports false even though its SDK level is higher.
     */
    public static boolean HAS_ICS_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Build.VERSION.RELEASE.equals("4.0.4");
    public static boolean HAS_JELLY_BEAN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    public static boolean PRE_HONEYCOMB = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;


    /**
     * 检查网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        // Starts false, so a null context, a missing ConnectivityManager, no active network or a
        // network that is not yet connected all give false.
        boolean bSuccess = false;
        try {
            if (context != null) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                        bSuccess = true;
                    }
                }
            }
        } catch (NoSuchFieldError e) {
            // Only NoSuchFieldError is caught here. Any other exception from the system service
            // propagates to the caller.
            if(LogUtils2.DEBUG_ENABLED) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return bSuccess;
    }


}
