/*
 * Adds a second texture input to a FilterSource. setSourceBitmap keeps the bitmap and queues its
 * upload with runOnDraw. onInit looks up the second coordinate attribute and sampler, and
 * onPreDraw binds the texture on unit 3 before every draw. onInitialized queues the kept bitmap
 * again, so one set before the program existed is still uploaded. This class owns the texture id
 * and deletes it on re-upload and in onDestroy.
 */
package org.ixtarix.lib.filter.gpu.base;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import org.ixtarix.lib.filter.gpu.core.GPUScaleUtils;
import org.ixtarix.lib.filter.gpu.params.Rotation;
import org.ixtarix.lib.filter.gpu.params.ShaderProgramLinker;

import java.nio.FloatBuffer;

/**
 * A filter with a second input, a bitmap uploaded as inputImageTexture2 on texture unit 3 and
 * read at textureCoordinate2.
 */
public class GPUBitmapFilter extends FilterSource {
    /**
     * Passes both coordinate sets through unchanged and applies transformMatrix to the position;
     * the one-argument constructor uses this shader.
     */
    public static final String TWO_INPUT_VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "attribute vec4 inputTextureCoordinate2;\n" +
            " \n" +
            "uniform mat4 transformMatrix;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate2.xy;\n" +
            "}";

    /**
     * GL texture name of the uploaded bitmap; -1 means nothing has been uploaded, so there is
     * nothing to delete.
     */
    protected int bitmapTexture = -1;
    protected int texture2CoordinateAttribute;
    protected int texture2Uniform;
    /**
     * Coordinates for the second texture in NORMAL rotation with no flips, shared by every draw;
     * its position is reset to 0 before each use.
     */
    private final FloatBuffer bitmapCoordinatesBuffer =
            FilterGroup.floatBuffer(GPUScaleUtils.getRotation(Rotation.NORMAL, false, false));
    private Bitmap bitmap;

    public GPUBitmapFilter(String fragmentShader) {
        this(TWO_INPUT_VERTEX_SHADER, fragmentShader);
    }

    public GPUBitmapFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    @Override
    public void onInit() {
        super.onInit();
        texture2CoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        texture2Uniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // A recycled bitmap is skipped because its pixels can no longer be read.
        if (bitmap != null && !bitmap.isRecycled()) {
            setSourceBitmap(bitmap);
        }
    }

    /**
     * The bitmap is uploaded on the next draw; a recycled one is ignored.
     */
    public void setSourceBitmap(final Bitmap bitmap) {
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        // A null clears the kept bitmap but leaves any uploaded texture in place until the next
        // upload or onDestroy.
        this.bitmap = bitmap;
        if (bitmap == null) {
            return;
        }
        runOnDraw(() -> {
            // Checked again because the bitmap may be recycled between this call and the draw that
            // runs the task.
            if (!bitmap.isRecycled()) {
                // The previous texture is deleted first, so repeated calls don't pile up GL
                // textures.
                if (bitmapTexture != -1) {
                    GLES20.glDeleteTextures(1, new int[]{bitmapTexture}, 0);
                    bitmapTexture = -1;
                }
                // Unit 3 is made active before the upload, so the upload binds on the same unit
                // that bindTexture2 uses.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                bitmapTexture = ShaderProgramLinker.loadTexture(bitmap, -1, false);
            }
        });
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bitmapTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{bitmapTexture}, 0);
            bitmapTexture = -1;
        }
    }

    @Override
    protected void onPreDraw() {
        // Runs before each draw, so the second input is bound alongside the filter's main input.
        bindTextures();
    }

    protected void bindTextures() {
        bindTexture2(bitmapTexture, bitmapCoordinatesBuffer);
    }

    /**
     * Binds texture as inputImageTexture2 on unit 3, read at coordinates.
     */
    protected void bindTexture2(int texture, FloatBuffer coordinates) {
        GLES20.glEnableVertexAttribArray(texture2CoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // The sampler gets unit 3 to match glActiveTexture above; changing one without the other
        // makes the shader sample the wrong texture.
        GLES20.glUniform1i(texture2Uniform, 3);
        // Rewinds the shared buffer, because glVertexAttribPointer reads from its current
        // position.
        coordinates.position(0);
        GLES20.glVertexAttribPointer(texture2CoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0, coordinates);
    }
}
