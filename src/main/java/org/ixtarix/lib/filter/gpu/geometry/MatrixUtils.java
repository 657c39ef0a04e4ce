/*
 * Wraps android.opengl.Matrix.perspectiveM and writes the matrix into m from offset 0, so m needs
 * at least 16 floats.
 */
package org.ixtarix.lib.filter.gpu.geometry;

import android.opengl.Matrix;

/**
 * Projection matrices.
 */
public class MatrixUtils {

    /**
     * Fills m with a perspective projection of vertical field of view fovy degrees.
     */
    public static void perspectiveM(float[] m, float fovy, float aspect, float near, float far) {
        Matrix.perspectiveM(m, 0, fovy, aspect, near, far);
    }
}
