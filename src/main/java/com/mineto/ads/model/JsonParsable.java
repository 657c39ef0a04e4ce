/*
 * Implementations read their own fields from the text given to parse.
 */
package com.mineto.ads.model;

/**
 * A part of an ad that fills itself from its JSON text; made through a no-argument constructor.
 */
public interface JsonParsable {
    void parse(String json);
}
