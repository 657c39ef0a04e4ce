/*
 * Holds a payload paired with a timestamp encoded as a fixed 13-character prefix.
 */
package app.ads;

import android.text.TextUtils;

public class TimedString {

    private long timestamp;

    private String payload;

    public TimedString(long t, String p) {
        this.timestamp = t;
        this.payload = p;
    }

    public static TimedString parse(String timedS) {
        if (TextUtils.isEmpty(timedS) || timedS.length() < 14) {
            return null;
        }
        // The first 13 characters must be digits or Long.valueOf throws; for 0000000000042xyz the
        // timestamp is 42 and the payload xyz, and toString then gives 42xyz, so only 13-digit
        // timestamps round-trip.
        long t = Long.valueOf(timedS.substring(0, 13));
        String p = timedS.substring(13);
        return new TimedString(t, p);
    }

    @Override
    public String toString() {
        return String.valueOf(this.timestamp) + this.payload;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public String getPayload() {
        return this.payload;
    }
}
