/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, exchanging ciphertext as
 * uppercase hex. Both public paths get key bytes from deriveKey, which decodes the 32 hex
 * characters in key to 16 bytes, an AES-128 key. Every failure comes back as null rather than an
 * exception.
 */
package com.ta.utdid2.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesHelper {

    // Placeholder for the 32 ASCII hex characters of the AES key.
    public static byte[] key = new byte[] { '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0',
            '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0' };

    /**
     * Both getBytes calls use the platform default charset. Any exception, including one from a
     * null argument, is swallowed, so null is returned.
     */
    public static String encrypt(String seed, String cleartext) {
        byte[] result = null;
        try {
            byte[] rawKey = deriveKey(seed.getBytes());
            result = aesEncrypt(rawKey, cleartext.getBytes());
        } catch (Exception e) {
        }
        if (result != null) {
            return bytesToHex(result);
        }
        return null;
    }

    public static String decrypt(String seed, String encrypted) {
        byte[] rawKey;
        try {
            rawKey = deriveKey(seed.getBytes());
            // The plaintext is decoded with the default charset. A wrong key or corrupted hex
            // usually fails the padding check, and the method then returns null.
            return new String(aesDecrypt(rawKey, hexToBytes(encrypted)));
        } catch (Exception e) {
            return null;
        }
    }

    // The seed is ignored; the fixed key is always used.
    private static byte[] deriveKey(byte[] seed) {
        String asciiKey = new String(AesHelper.key, 0, 32);
        return hexToBytes(asciiKey);
    }

    private static byte[] aesEncrypt(byte[] raw, byte[] clear) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The IV is always a zeroed block of the cipher's size, 16 bytes for AES, so equal
        // plaintexts always give equal hex.
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher.doFinal(clear);
    }

    private static byte[] aesDecrypt(byte[] raw, byte[] encrypted) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(new byte[cipher.getBlockSize()]));
        return cipher.doFinal(encrypted);
    }

    public static String bytesToHex(byte buf[]) {
        if (buf == null) {
            return "";
        }
        StringBuffer strBuf = new StringBuffer(buf.length * 2);
        int i;

        for (i = 0; i < buf.length; i++) {
            appendHexByte(strBuf, buf[i]);
        }

        return strBuf.toString();
    }

    public static byte[] hexToBytes(String hexString) {
        // Reads pairs of hex digits and drops an odd trailing digit, so "ABC" gives the single
        // byte 0xAB. A non-hex pair throws NumberFormatException.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;
    }

    private static void appendHexByte(StringBuffer strBuf, byte b) {
        final String HEX = "0123456789ABCDEF";
        // Masking with 0x0f after the shift removes sign extension, so the byte 0xF3 becomes "F3"
        // rather than an out-of-range index.
        strBuf.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }
}
