/*
 * Mutable holder of one event's fields, passed to LogHelper.buildEventEntity; ServerConfig sends a
 * fresh one with every field null.
 */
package app.ads;

/**
 * An app event for the 90-1 entity (see LogHelper.buildEventEntity for each field's use).
 */
public class EventInfo {
    public EventKind eventType;
    public Phase phase;
    public String extra;
    public String scene;
    public String title;
    public String source;
    public String origin;
}
