/*
 * Quarter turns in rising order, so ordinal times 90 gives the degrees.
 */
package org.ixtarix.lib.filter.gpu.params;

/**
 * Clockwise turn applied to an input texture.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
