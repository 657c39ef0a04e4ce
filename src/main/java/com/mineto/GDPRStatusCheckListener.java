/*
 * A single-method callback that carries only the boolean switch state.
 */
package com.mineto;

/**
 * Told once, after the first strategy fetch, whether the SDK's strategy switch is on.
 */
public interface GDPRStatusCheckListener {
    void checked(boolean enabled);
}
