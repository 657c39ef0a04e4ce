/*
 * Immutable code and message pairs that are handed to StrategyCallback.onFailure.
 * StrategyTask.notifyFailure compares the shared constants by their numeric code rather than by
 * identity.
 */
package app.ads;

import android.text.TextUtils;

/**
 * 错误码
 *
 */
public class ErrorCode {
    public static final ErrorCode NETWORK_ERROR = new ErrorCode(1000, "Network Error");
    public static final ErrorCode SERVER_ERROR = new ErrorCode(2000, "Server Error");
    public static final ErrorCode INTERNAL_ERROR = new ErrorCode(2001, "Internal Error");
    public static final ErrorCode FREQUENCY_LIMIT = new ErrorCode(2002, "request to frequency");
    public static final ErrorCode PAST_DATA_ERROR = new ErrorCode(2003, "Get past data error");
    private final int code;
    private final String message;

    public ErrorCode(int code, String message) {
        // A null or empty message is replaced by "unknown error", so getMessage never returns an
        // empty string.
        if (TextUtils.isEmpty(message)) {
            message = "unknown error";
        }
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
