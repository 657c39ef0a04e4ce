/*
 * Pairs a numeric ad error code with a readable message. The one-argument constructor picks the
 * message from the code. The two-argument constructor keeps whatever message the caller passes,
 * which need not match the code's usual message.
 */
package com.mineto;

public class MinetoAdError {

    public static final int ERR_1001 = 1001;
    public static final int ERR_1002 = 1002;
    public static final int ERR_1003 = 1003;
    public static final int ERR_1004 = 1004;
    public static final int ERR_1005 = 1005;
    public static final int ERR_1006 = 1006;
    public static final int ERR_1007 = 1007;
    public static final int ERR_1008 = 1008;
    public static final int ERR_1009 = 1009;
    public static final String PLACE_DISABLE = "PlacementId disable";
    public static final String SERVER_BUSY = "Server busy";
    public static final String INTERNAL_ERROR_MSG = "Internal Error";
    public static final String FREQUENT_REQUEST_MSG = "Request frequently";

    public static final int ERR_2001 = 2001;
    public static final int ERR_2002 = 2002;
    public static final int ERR_2003 = 2003;
    public static final int ERR_2004 = 2004;
    public static final int ERR_2005 = 2005;
    public static final int ERR_2006 = 2006;
    public static final int ERR_2007 = 2007;
    public static final String APP_KRY_MSG = "App key is null";
    public static final String NO_ADS_MSG = "No Ads";
    public static final String PARAMS_ERR = "Params error";
    public static final String SERVER_ERR = "Server error";
    public static final String CONNECTION_ERROR_MSG = "Connection Error";

    private int errCode;
    private String errorMsg;

    /**
     * Several codes share a message: 1002, 1003, 1005, 1006, 1007 and 1009 all give
     * INTERNAL_ERROR_MSG, and 1008 and 2003 both give FREQUENT_REQUEST_MSG. ERR_2007 has no case
     * of its own, so new MinetoAdError(2007).getErrorMsg() is "Internal Error".
     */
    public MinetoAdError(int errCode) {
        this.errCode = errCode;
        switch (errCode) {
            case ERR_1001:
                this.errorMsg = PLACE_DISABLE;
                break;
            case ERR_1004:
                this.errorMsg = SERVER_BUSY;
                break;
            case ERR_1002:
            case ERR_1003:
            case ERR_1005:
            case ERR_1006:
            case ERR_1007:
            case ERR_1009:
                this.errorMsg = INTERNAL_ERROR_MSG;
                break;
            case ERR_1008:
                this.errorMsg = FREQUENT_REQUEST_MSG;
                break;

            case ERR_2001:
                this.errorMsg = APP_KRY_MSG;
                break;
            case ERR_2002:
                this.errorMsg = NO_ADS_MSG;
                break;
            case ERR_2003:
                this.errorMsg = FREQUENT_REQUEST_MSG;
                break;
            case ERR_2004:
                this.errorMsg = PARAMS_ERR;
                break;
            case ERR_2005:
                this.errorMsg = SERVER_ERR;
                break;
            case ERR_2006:
                this.errorMsg = CONNECTION_ERROR_MSG;
                break;
            // Catches every unlisted code, so this constructor never leaves errorMsg null.
            default:
                this.errorMsg = INTERNAL_ERROR_MSG;
        }
    }

    /**
     * Stores errMsg as given, with no check against the code. AdLoader2 passes either the matching
     * constant or the code and message from a failed ApiRequest.
     */
    public MinetoAdError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errorMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
