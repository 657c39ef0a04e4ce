/*
 * Derives a string from a key by reading its characters backwards from the second-to-last to the
 * second, and caches each result by key. For the 11-character key abcdefghijk the loop reads
 * indices 9 down to 1, giving jihgfedcb.
 */
package app.ads;

import java.util.HashMap;
import java.util.Map;

public class KeyDeriver {

    private final static Map<String, String> cache = new HashMap<>();

    public static String deriveKey(String key) {
        if (cache.containsKey(key)) {
            return cache.get(key);
        }

        // Cached keys skip these checks; blank keys and keys of 10 or fewer trimmed characters
        // throw IllegalArgumentException.
        if (key == null || key.trim().length() <= 0) {
            throw new IllegalArgumentException("secret param is null.");
        }

        if (key.trim().length() <= 10) {
            throw new IllegalArgumentException("The key must be greater than 10 bits.");
        }

        String secret = "";
        for (int i = key.length() - 1; i > 1; i--) {
            String slice = key.substring(i - 1, i);
            secret += slice;
        }

        cache.put(key, secret);

        return secret;
    }
}
