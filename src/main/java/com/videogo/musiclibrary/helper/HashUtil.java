/*
 * Turns a string into a lowercase hex MD5 digest of its platform-default-charset bytes. If MD5 is
 * unavailable, it returns the decimal String.hashCode instead, which is shorter and may be
 * negative.
 */
package com.videogo.musiclibrary.helper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {

    public static String md5(String key) {

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            return bytesToHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        }
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte such as -1 into 255, so toHexString gives
            // "ff" rather than "ffffffff".
            String hex = Integer.toHexString(0xff & b);
            // Pads single digits so each byte gives exactly two characters, e.g. 0x0a becomes
            // "0a", which makes 32 characters for MD5's 16 bytes.
            hex = hex.length() == 1 ? "0" + hex : hex;
            hexString.append(hex);
        }
        return hexString.toString();
    }
}
