/*
 * Holds an immutable ad-slot request, and the constructor chosen fixes its type. The
 * three-argument form asks for one HTML ad of a width and a height. The two-argument form asks for
 * count native ads and leaves the size at 0 by 0.
 */
package com.mineto.api.request;

/**
 * The slot an ad request asks for: an HTML ad of a size, or a number of native ads.
 */
public class AdSlotInfo {
    public static final int TYPE_HTML = 1;
    public static final int TYPE_NATIVE = 2;

    private final String tagId;
    private final int count;
    private final int width;
    private final int height;
    private final int type;

    public AdSlotInfo(String placementId, int width, int height) {
        this.tagId = placementId;
        this.count = 1;
        this.width = width;
        this.height = height;
        this.type = TYPE_HTML;
    }

    public AdSlotInfo(String placementId, int count) {
        this.tagId = placementId;
        this.count = count;
        this.width = 0;
        this.height = 0;
        this.type = TYPE_NATIVE;
    }

    public String getTagId() {
        return tagId;
    }

    /**
     * The number of ads asked for (request key "n").
     */
    public int getSlotId() {
        // new AdSlotInfo(id, 3) gives 3 here, and any HTML slot gives 1.
        return count;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getType() {
        return type;
    }
}
