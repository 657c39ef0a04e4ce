/*
 * Plain holder with public fields. The caller fills it, and its fields are read one by one when a
 * result entity is built.
 */
package app.ads;

/**
 * An ad result for the 90-3 entity (see LogHelper.buildResultEntity for each field's use).
 */
public class AdInfo {
    public EventKind stage;
    public String channel;
    public String scene;
    public String label;
    public String detail;
    public String group;
    public String sortKey;
    public String version;
    public String tag;
    public String origin;
    public String extra;
}
