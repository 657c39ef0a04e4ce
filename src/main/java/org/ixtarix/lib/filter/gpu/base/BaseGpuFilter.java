/*
 * Lets a filter inside a FilterGroup read the group's original input alongside the previous pass's
 * output. The group calls setInputTexture with its input before the draw and with -1 after it.
 * bindTextures hands that id, together with the coordinate buffer built by setTextureRotation, to
 * bindTexture2.
 */
package org.ixtarix.lib.filter.gpu.base;

import android.opengl.GLES20;

import org.ixtarix.lib.filter.gpu.core.GPUScaleUtils;
import org.ixtarix.lib.filter.gpu.params.Rotation;

import java.nio.FloatBuffer;

/**
 * A two-input filter whose second input is a texture handed in by id (by its group, the frame being
 * filtered), bound as inputImageTexture2 on texture unit 3 and read at textureCoordinate2 turned
 * by textureRotation.
 */
public class BaseGpuFilter extends GPUBitmapFilter {
    /**
     * -1 means no second texture is held.
     */
    protected int filterSourceTexture2 = -1;
    protected FloatBuffer texture2CoordinatesBuffer;
    protected Rotation textureRotation = Rotation.NORMAL;
    protected boolean flipHorizontal;
    protected boolean flipVertical;

    public BaseGpuFilter(String fragmentShader) {
        super(fragmentShader);
        // Builds the coordinate buffer at once, so bindTextures never sees it null.
        setTextureRotation(Rotation.NORMAL, false, false);
    }

    public void setTextureRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.textureRotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        // The buffer is rebuilt on every call, so a new orientation applies from the next draw.
        texture2CoordinatesBuffer = FilterGroup.floatBuffer(
                GPUScaleUtils.getRotation(rotation, flipHorizontal, flipVertical));
    }

    /**
     * Takes textureId (-1 for none) as the second texture; with recycle the texture held before
     * is deleted.
     */
    public void setInputTexture(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, boolean recycle) {
        // Only an id actually held is deleted. FilterGroup resets the field to -1 without recycle
        // after each pass, so its next recycling call finds -1 and deletes nothing.
        if (recycle && filterSourceTexture2 != -1) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
        }
        filterSourceTexture2 = textureId;
    }

    @Override
    protected void bindTextures() {
        bindTexture2(filterSourceTexture2, texture2CoordinatesBuffer);
    }
}
