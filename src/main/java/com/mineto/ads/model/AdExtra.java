/*
 * Keeps the statistics JSON unparsed; parse never fails and stores null or empty text as it is.
 */
package com.mineto.ads.model;

/**
 * The "statistics" block of an ad response, kept as it came.
 */
public class AdExtra {
    private String json;

    public static AdExtra parse(String json) {
        AdExtra extra = new AdExtra();
        extra.json = json;
        return extra;
    }
}
