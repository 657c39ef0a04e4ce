/*
 * XORs bytes against each byte of a key in turn and, for strings, converts the result through
 * ByteStringCodec. XOR is its own inverse, so decryptString undoes encryptString when given the
 * same key.
 */
package app.ads;

public class XorCipher2 {
	public static byte[] xorBytes(byte[] inputBytes, byte keyByte) {
		int size = inputBytes.length;
		byte[] xorResult = new byte[size];
		for (int i = 0; i < size; i++) {
			xorResult[i] = (byte) (inputBytes[i] ^ keyByte);
		}
		return xorResult;
	}

	/**
	 * Applying the key bytes one after another equals a single XOR with all of them combined. For
	 * example, 0x0F then 0xF0 acts as 0xFF, and a repeated byte cancels itself. An empty key
	 * returns the input array itself, not a copy.
	 */
	public static byte[] xorBytesWithKey(byte[] inputBytes, byte[] keyBytes) {
		byte[] result = inputBytes;
		int keySize = keyBytes.length;
		for (int i = 0; i < keySize; i++) {
			result = xorBytes(result, keyBytes[i]);
		}
		return result;
	}

	/**
	 * Any failure, including a null input or key, returns null.
	 */
	public static String encryptString(String input, String key) {
		try {
			byte[] inputBytes = input.getBytes("utf-8");
			byte[] keyBytes = key.getBytes("utf-8");
			byte[] encrypted = xorBytesWithKey(inputBytes, keyBytes);
			return ByteStringCodec.encode(encrypted);
		} catch (Exception e) {
		}
		return null;
	}

	public static String decryptString(String encryptedStr, String key) {
		try {
			byte[] inputBytes = ByteStringCodec.decode(encryptedStr);
			byte[] keyBytes = key.getBytes("utf-8");
			byte[] decrypted = xorBytesWithKey(inputBytes, keyBytes);
			return new String(decrypted, "utf-8");
		} catch (Exception e) {
		}
		return null;
	}
}
