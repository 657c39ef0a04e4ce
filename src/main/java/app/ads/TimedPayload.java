/*
 * Splits a string into a 13-digit millisecond timestamp prefix and the remaining payload, and
 * toString joins the two back together.
 */
package app.ads;

import android.text.TextUtils;

public class TimedPayload {
	private long timestamp;
	private String payload;

	public TimedPayload(long timestamp, String payload) {
		super();
		this.timestamp = timestamp;
		this.payload = payload;
	}

	public static TimedPayload parse(String infoString) {
		if (TextUtils.isEmpty(infoString)) {
			return null;
		}

		int len = infoString.length();
		// Needs at least 14 characters, so a bare timestamp with no payload returns null. A
		// non-numeric prefix makes Long.valueOf throw NumberFormatException.
		if (len < 14) {
			return null;
		}

		// The first 13 characters hold a millisecond timestamp
		long timestampVal = Long.valueOf(infoString.substring(0, 13));
		String payloadVal = infoString.substring(13);

		return new TimedPayload(timestampVal, payloadVal);
	}

	@Override
	public String toString() {
		// Round-trips with parse only while the timestamp has exactly 13 digits.
		return timestamp + payload;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getPayload() {
		return payload;
	}

}
