/*
 * One static helper that either allocates and configures a new 2D texture from a bitmap or
 * overwrites an existing texture in place; both paths need a current GL context on the calling
 * thread.
 */
package org.ixtarix.lib.filter.gpu.params;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Uploads bitmaps as GL textures.
 */
public class ShaderProgramLinker {

    /**
     * Uploads bitmap into texture reuseId, or into a new texture when reuseId is -1, and returns
     * the texture id. With recycle the bitmap is recycled after the upload.
     */
    public static int loadTexture(Bitmap bitmap, int reuseId, boolean recycle) {
        int[] textures = new int[1];
        if (reuseId == -1) {
            GLES20.glGenTextures(1, textures, 0);
            // A new texture gets linear filtering and clamp-to-edge wrapping, then storage sized
            // from the bitmap.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, reuseId);
            // texSubImage2D writes into storage that already exists, so the bitmap must not be
            // larger than the texture reuseId was created with.
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
            textures[0] = reuseId;
        }
        // Recycling comes after the upload because GL has already copied the pixels by then.
        if (recycle) {
            bitmap.recycle();
        }
        return textures[0];
    }
}
