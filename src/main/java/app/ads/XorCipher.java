/*
 * XORs the UTF-8 bytes of a string with every byte of a key and passes the result through
 * ByteStringCodec; decrypt reverses encrypt because XOR undoes itself.
 */
package app.ads;

public class XorCipher {
    public static byte[] xorBytes(byte[] a, byte b) {
        byte[] result = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = (byte) (a[i] ^ b);
        }
        return result;
    }

    public static byte[] xorBytes(byte[] a, byte[] b) {
        // Applying each key byte in turn equals one XOR with all key bytes combined, so key bytes
        // 1 and 3 act like a single 2; an empty key returns a itself.
        byte[] result = a;
        for (int i = 0; i < b.length; i++) {
            result = xorBytes(result, b[i]);
        }
        return result;
    }

    public static String encrypt(String s, String key) {
        try {
            return ByteStringCodec.encode(xorBytes(s.getBytes("utf-8"), key.getBytes("utf-8")));
        } catch (Exception e) {
            // Any exception, including one from a null string or key, yields null.
            return null;
        }
    }


    public static String decrypt(String s, String key) {
        try {
            byte[] x = xorBytes(ByteStringCodec.decode(s), key.getBytes("utf-8"));
            return new String(x, "utf-8");
        } catch (Exception e) {
            return null;
        }
    }
}
