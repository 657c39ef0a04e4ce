/*
 * Static helpers for distances and rotations of points in the plane, in float with double
 * arithmetic inside.
 */
package org.ixtarix.lib.filter.gpu.geometry;

/**
 * Plane geometry of touch points.
 */
public class GeometryUtil {

    public static float distance(float x1, float y1, float x2, float y2) {
        // Math.hypot avoids overflow in the intermediate squares.
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Turns (px, py) about (cx, cy) by degrees, counter-clockwise for positive angles; returns
     * {x, y}.
     */
    public static float[] rotatePoint(float cx, float cy, float px, float py, float degrees) {
        double radians = Math.toRadians(degrees);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        float dx = px - cx;
        float dy = py - cy;
        // For example, (1, 0) turned about the origin by 90 degrees gives about (0, 1); cos 90 is
        // not exactly 0 in double, so x comes out tiny rather than zero.
        return new float[]{(float) (cx + dx * cos - dy * sin), (float) (cy + dx * sin + dy * cos)};
    }
}
