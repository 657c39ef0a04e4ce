/*
 * Thin wrapper over android.util.Base64. NO_WRAP leaves out line breaks, and decode throws
 * IllegalArgumentException on malformed text.
 */
package app.ads;

import android.util.Base64;

/**
 * Bytes to text and back (Base64, one line).
 */
public class ByteStringCodec {

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
