/*
 * Each constant carries the integer written into an entity; CLICK is 1.
 */
package app.ads;

/**
 * Event type of a statistics entity.
 */
public enum EventKind {
    CLICK(1);

    private final int value;

    EventKind(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
