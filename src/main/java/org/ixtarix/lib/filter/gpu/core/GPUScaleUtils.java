/*
 * Builds the vertex and texture coordinate arrays that a GPU filter draws its full-screen quad
 * with. getRotation picks one of four fixed texture tables for a Rotation and mirrors a copy of
 * it. adjust calls getRotation, then fits the image's aspect to the output, either by cropping the
 * texture coordinates or by shrinking the quad's vertices. The static arrays are shared, so each
 * method clones them before changing anything.
 */
package org.ixtarix.lib.filter.gpu.core;

import org.ixtarix.lib.filter.gpu.params.Rotation;

/**
 * Vertex and texture coordinates of the full-screen quad, turned and flipped for a texture, and
 * fitted to an output size by a ScaleType.
 */
public class GPUScaleUtils {

    public enum ScaleType {CENTER_INSIDE, CENTER_CROP}

    /**
     * Quad corners in clip space as x, y pairs: bottom-left, bottom-right, top-left, top-right.
     */
    public static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Texture corners in the same vertex order; v runs opposite to the vertex y.
     */
    public static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    private static final float[] TEXTURE_ROTATED_90 = {
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };

    private static final float[] TEXTURE_ROTATED_180 = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };

    private static final float[] TEXTURE_ROTATED_270 = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
    };

    /**
     * Texture coordinates for the quad's four corners, turned by rotation and then mirrored.
     */
    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords;
        // Any other Rotation value uses the unturned table.
        switch (rotation) {
            case ROTATION_90:
                coords = TEXTURE_ROTATED_90;
                break;
            case ROTATION_180:
                coords = TEXTURE_ROTATED_180;
                break;
            case ROTATION_270:
                coords = TEXTURE_ROTATED_270;
                break;
            default:
                coords = TEXTURE_NO_ROTATION;
                break;
        }
        // Cloned so the flips below never write into the shared static tables.
        coords = coords.clone();
        // Even indices are u and odd ones are v; each flip maps 0 to 1 and 1 to 0.
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1.0f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1.0f - coords[i + 1];
            }
        }
        return coords;
    }

    /**
     * Fits an image of imageWidth x imageHeight, seen after rotation, into the output. The
     * result holds the quad's vertices at [0] and its texture coordinates at [1]. CENTER_INSIDE
     * shrinks the quad so the whole image shows; CENTER_CROP keeps the quad full and crops the
     * texture instead.
     */
    public static float[][] adjust(ScaleType scaleType, Rotation rotation, boolean flipHorizontal,
                                   boolean flipVertical, int imageWidth, int imageHeight,
                                   int outputWidth, int outputHeight) {
        float outW = outputWidth;
        float outH = outputHeight;
        // After a quarter turn the image lies sideways, so the output's width and height swap
        // before the aspects are compared.
        if (rotation == Rotation.ROTATION_90 || rotation == Rotation.ROTATION_270) {
            outW = outputHeight;
            outH = outputWidth;
        }
        // Picks the scale at which the image covers the output both ways. For example, a 100x50
        // image in a 200x200 output gives max(2, 4) = 4, so the image spans 400x200, ratioWidth is
        // 2 and ratioHeight is 1.
        float ratio = Math.max(outW / imageWidth, outH / imageHeight);
        float ratioWidth = Math.round(imageWidth * ratio) / outW;
        float ratioHeight = Math.round(imageHeight * ratio) / outH;

        float[] cube = CUBE.clone();
        float[] texture = getRotation(rotation, flipHorizontal, flipVertical);
        if (scaleType == ScaleType.CENTER_CROP) {
            // Crop margin on each side: with ratioWidth 2 it is (1 - 1/2) / 2 = 0.25, so u runs
            // from 0.25 to 0.75 and only the middle half shows.
            float distHorizontal = (1 - 1 / ratioWidth) / 2;
            float distVertical = (1 - 1 / ratioHeight) / 2;
            for (int i = 0; i < texture.length; i += 2) {
                texture[i] = addDistance(texture[i], distHorizontal);
                texture[i + 1] = addDistance(texture[i + 1], distVertical);
            }
        } else {
            for (int i = 0; i < cube.length; i += 2) {
                // In the 100x50 example, x stays at ±1 and y becomes ±0.5, which gives a
                // full-width band in the image's 2:1 shape.
                cube[i] = cube[i] / ratioHeight;
                cube[i + 1] = cube[i + 1] / ratioWidth;
            }
        }
        return new float[][]{cube, texture};
    }

    /**
     * Texture coordinates here are only ever 0 or 1, so a 0 moves in by distance and a 1 moves in
     * to 1 - distance.
     */
    private static float addDistance(float coordinate, float distance) {
        return coordinate == 0.0f ? distance : 1 - distance;
    }
}
