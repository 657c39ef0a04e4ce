/*
 * Draws the incoming texture as a full-frame quad, then composites a list of sticker images over
 * it, each placed by pixel position and size. On every frame, each sticker uses its cached bitmap
 * or is decoded from its file. It is uploaded into the single bitmapTexture slot, drawn with alpha
 * blending inside its rectangle, and its bitmap is recycled if it was decoded here. Stickers are
 * drawn in list order, so later entries cover earlier ones.
 */
package org.ixtarix.lib.filter.gpu.blur;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;
import org.ixtarix.lib.filter.gpu.params.ShaderProgramLinker;
import org.ixtarix.slideshow.save.LVideoImage;

public class StickerFilter extends GPUBitmapFilter
{
    /**
     * Stickers to overlay, set by setImages. When the list is null or empty, only the base quad is
     * drawn.
     */
    List<LVideoImage> images;
    float alpha = 1.0f;

    public StickerFilter(){
        super("attribute vec4 position;\n"+
                "attribute vec4 inputTextureCoordinate;\n"+
                " \n"+
                "uniform mat4 transformMatrix;\n"+
                "\n"+
                "varying vec2 textureCoordinate;\n"+
                " \n"+
                "void main()\n"+
                "{\n"+
                "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n"+
                "    textureCoordinate = inputTextureCoordinate.xy;\n"+
                "}", "varying highp vec2 textureCoordinate;\n"+
                " \n"+
                "uniform sampler2D inputImageTexture;\n"+
                " \n"+
                "void main()\n"+
                "{\n"+
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"+
                "}");
    }

    public void setImages(List<LVideoImage> images) {
        this.images = images;
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // Queued tasks run before the initialized check, so they execute even on frames that then
        // draw nothing.
        GLES20.glUseProgram(programId);
        runPendingOnDrawTasks();
        // glGetError returns and clears one error flag. The numbered tags 1 to 3 in the log show
        // which stage was reached.
        int err = GLES20.glGetError();
        if (err != GLES20.GL_NO_ERROR) {
            android.util.Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(err) + " " + this.getClass().getName());
        }

        if (!initialized) {
            return;
        }

        // A textureId of -1 skips binding, which leaves the previous texture and sampler unit in
        // place.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(uniformTexture, 0);

        }
        err = GLES20.glGetError();
        if (err != GLES20.GL_NO_ERROR) {
            android.util.Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(err) + " " + this.getClass().getName());
        }
        // glVertexAttribPointer reads from the buffer's current position, so both buffers are
        // rewound first. Each vertex is two floats, and four vertices form the strip.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);

        err = GLES20.glGetError();
        if (err != GLES20.GL_NO_ERROR) {
            android.util.Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(err));
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);

        if (images != null && images.size() > 0){
            //draw sticker
            GLES20.glEnable(GLES20.GL_BLEND);
            // GL_ONE with GL_ONE_MINUS_SRC_ALPHA composites colours whose alpha is already
            // multiplied in, as Android bitmaps store them.
            GLES20.glBlendFunc(GLES20.GL_ONE,
                    GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // These texture coordinates serve every sticker and match imgVCube's vertex order
            // (left-bottom, right-bottom, left-top, right-top). The bottom edge gets t=1 and the
            // top edge t=0.
            float[] imgCube = new float[]{0.0f,1.0f,1.0f,1.0f,0.0f,0.0f,1.0f,0.0f};
            FloatBuffer imgGLCubeBuffer = ByteBuffer.allocateDirect(imgCube.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            imgGLCubeBuffer.put(imgCube).position(0);
            GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, imgGLCubeBuffer);
            GLES20.glEnableVertexAttribArray(attribTextureCoordinate);

            for (int i = 0; i < images.size(); i++){
                LVideoImage linfoImg = images.get(i);
                // A sticker that is null, or whose width or height is not positive, is skipped.
                if (linfoImg == null || linfoImg.i_width <= 0 || linfoImg.i_height <= 0){
                    continue;
                }

                Bitmap imagedrawer = null;
                boolean isNewlyCreate = false;
                // A cached stickerBmp is used while it is not recycled. Otherwise the file is
                // decoded and the bitmap is flagged for recycling after the draw. A failed open or
                // decode leaves imagedrawer null, and the sticker is skipped.
                if (linfoImg.stickerBmp != null && !linfoImg.stickerBmp.isRecycled()) {
                    imagedrawer = linfoImg.stickerBmp;
                } else {
                    try (FileInputStream in = new FileInputStream(linfoImg.imageFileName)) {
                        imagedrawer = BitmapFactory.decodeStream(in);
                        isNewlyCreate = true;
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                if(imagedrawer != null&& !imagedrawer.isRecycled()) {
                    // Only one sticker texture exists at a time. The previous texture is deleted
                    // before each upload, so every sticker is uploaded again on every frame.
                    if (bitmapTexture != -1)
                        GLES20.glDeleteTextures(1, new int[]{bitmapTexture}, 0);

                    bitmapTexture = ShaderProgramLinker.loadTexture(
                            imagedrawer,
                            -1, false);

                    // The sticker lives on unit 3, and the sampler is pointed at that unit for
                    // these draws.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, bitmapTexture);

                    GLES20.glUniform1i(uniformTexture, 3);

                    // 位置
                    float left = linfoImg.i_overlayX * 1.0f / outputWidth * 2.0f - 1.0f;
                    // Pixels map to clip space by x/outputWidth*2-1. With outputWidth 1000,
                    // i_overlayX 250 and i_width 200, left is -0.5 and right is -0.1.
                    float right = left + linfoImg.i_width * 1.0f / outputWidth * 2.0f;
                    // Y is negated because i_overlayY counts down from the top while clip-space y
                    // rises. With outputHeight 500, i_overlayY 100 and i_height 100, top is 0.6
                    // and bottom is 0.2.
                    float top = -1 * (linfoImg.i_overlayY * 1.0f / outputHeight * 2.0f - 1.0f);
                    float bottom = top - linfoImg.i_height * 1.0f / outputHeight * 2.0f;
                    float[] imgVCube = new float[]{left, bottom, right, bottom, left, top, right, top};
                    FloatBuffer imgVGLCubeBuffer = ByteBuffer.allocateDirect(imgVCube.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                    imgVGLCubeBuffer.put(imgVCube).position(0);
                    GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, imgVGLCubeBuffer);
                    GLES20.glEnableVertexAttribArray(attribPosition);

                    GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, imgVCube.length / 2);
                    GLES20.glDisableVertexAttribArray(attribPosition);

                    // Only bitmaps decoded in this method are recycled. A cached stickerBmp is
                    // left to its LVideoImage.
                    if (isNewlyCreate && imagedrawer != null && !imagedrawer.isRecycled()){
                        imagedrawer.recycle();
                    }
                }
            }

            GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
            GLES20.glDisable(GLES20.GL_BLEND);
        }

        // Unbinds the 2D texture on the active unit, which is unit 3 if any sticker was drawn.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }



}
