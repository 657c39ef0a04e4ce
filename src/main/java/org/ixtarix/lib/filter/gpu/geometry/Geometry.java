/*
 * Holds two immutable float triples, a vector and a point, that have the same layout and differ
 * only in type.
 */
package org.ixtarix.lib.filter.gpu.geometry;

/**
 * 几何图元类
 * 用于定义各种几何图元
 */
public class Geometry {

    /**
     * 三维向量类
     */
    public static class Vector3 {
        public final float x, y, z;

        public Vector3(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /**
     * 三维点类
     */
    public static class Point3 {
        public final float x, y, z;

        public Point3(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
