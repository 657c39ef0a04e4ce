/*
 * Carries a numeric code and a message; getMessage joins them with a space, so 3 and "timeout"
 * give "3 timeout".
 */
package app.ads.core;

public class AdError2 {

    private final int code;
    private final String message;

    public AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return code + " " + message;
    }
}
