/*
 * Turns a path and its source into a picture resource named after the path's last segment.
 */
package com.videogo.xlbsticker.stickerbar;

import com.videogo.base.resource.LocalResource;

/**
 * One sticker picture: an asset path (source ASSERT) or a file from the sticker store (ONLINE).
 */
public class StickerResource extends LocalResource {

    public StickerResource(String path, ResourceSource source) {
        setPath(path);
        // sticker/cats/3.png is named 3.png; a path with no slash is its own name.
        setName(path.substring(path.lastIndexOf('/') + 1));
        setSource(source);
    }
}
