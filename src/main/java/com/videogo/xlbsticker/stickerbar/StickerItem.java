/*
 * Holds one sticker-bar group as two values fixed at construction: an icon path, possibly null,
 * and the list of its pictures.
 */
package com.videogo.xlbsticker.stickerbar;

import java.util.List;

/**
 * A group of stickers of the sticker bar; its icon path is null when the first sticker stands for
 * it.
 */
public class StickerItem {
    private final String iconPath;
    private final List<StickerResource> resources;

    public StickerItem(String iconPath, List<StickerResource> resources) {
        this.iconPath = iconPath;
        this.resources = resources;
    }

    public String getIconPath() {
        return iconPath;
    }

    public List<StickerResource> getResources() {
        return resources;
    }

    /**
     * For groups built by StickerManager this is at least 1, since it never adds an empty list.
     */
    public int getResourceCount() {
        return resources.size();
    }
}
