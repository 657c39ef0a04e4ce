/*
 * A checked exception of the SDK that carries only a message.
 */
package com.mineto.sdk.error;

public class SdkException extends Exception {
    public SdkException(String message) {
        super(message);
    }
}
