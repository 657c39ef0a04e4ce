/*
 * A thin wrapper that hands text to AesHelper's encrypt and decrypt with a fixed seed. decrypt
 * returns null for null input without calling AesHelper.
 */
package com.mineto.util;

import com.ta.utdid2.crypto.AesHelper;

/**
 * Encrypts the SDK's requests, responses and stored values with the key that AesHelper holds.
 * The output is hex and the same text always gives the same cipher text.
 */
public class AesUtil {
    // AesHelper ignores the seed
    private static final String SEED = "";

    public static String encrypt(String text) {
        return AesHelper.encrypt(SEED, text);
    }

    public static String decrypt(String hex) {
        return hex == null ? null : AesHelper.decrypt(SEED, hex);
    }
}
