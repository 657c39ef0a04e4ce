/*
 * Keeps one process-wide map from character index to picture index.
 */
package org.ixtarix.instatextview.image.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Which picture stands at which character index of the text; unlisted indexes use picture 0.
 */
public class ImagePositionManager {
    private static final ImagePositionManager INSTANCE = new ImagePositionManager();
    private final Map<Integer, Integer> resIndexMap = new HashMap<>();

    public static ImagePositionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live map, so changes made through it are seen by every later caller.
     */
    public Map<Integer, Integer> getResIndexMap() {
        return resIndexMap;
    }
}
