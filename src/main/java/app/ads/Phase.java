/*
 * Each constant carries the integer written into an entity; FRONT is 1.
 */
package app.ads;

/**
 * Whether the app was in front or behind when an event happened.
 */
public enum Phase {
    FRONT(1);

    private final int value;

    Phase(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
