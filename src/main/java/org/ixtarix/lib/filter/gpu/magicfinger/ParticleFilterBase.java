/*
 * Draws the input texture as a full-screen quad, then lets a subclass add particles over it with
 * additive blending. onOutputSizeChanged fills mvpMatrix and the view size that subclasses can
 * read, and setFrameIndex supplies the value that renderParticles receives. Each onDraw makes the
 * program current, runs queued tasks and draws the quad. It then calls renderParticles inside a
 * GL_ONE/GL_ONE blend and afterwards turns blending off and unbinds the texture.
 */
package org.ixtarix.lib.filter.gpu.magicfinger;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.FloatBuffer;

import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;
import org.ixtarix.lib.filter.gpu.geometry.MatrixUtils;

public abstract class ParticleFilterBase extends GPUBitmapFilter {
    private final Context context;
    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    protected final float[] mvpMatrix = new float[16];

    protected int lastFrame=-1;
    /**
     * Stays -1 until setFrameIndex is called, and is passed to renderParticles as its time
     * argument.
     */
    protected int frameIndex=-1;
    protected int drawCount=0;
    protected boolean active=true;

    protected int viewWidth;
    protected int viewHeight;


    protected long startTime=-1;

    public ParticleFilterBase(Context context){
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "uniform mat4 transformMatrix;\n" +
                        "\n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}");
        this.context = context;
    }

    @Override
    public void onOutputSizeChanged(int width, int height){
        super.onOutputSizeChanged(width, height);
        // Uses a 45° field of view, an aspect of width/height and clip planes at 1 and 10. The
        // view matrix moves the scene 5 units away, so z = 0 lies between the planes. For a
        // 1080×1920 output the aspect is 0.5625.
        MatrixUtils.perspectiveM(projectionMatrix, 45f, (float) width / height, 1f, 10f);
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.translateM(viewMatrix, 0, 0f, 0f, -5f);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        viewWidth=width;
        viewHeight=height;
    }

    @Override
    protected void onPreDraw() {

    }

    public void setFrameIndex(int frameIndex){
        this.frameIndex=frameIndex;
    }


    @Override
    public void onDraw(int textureId, FloatBuffer mGLCubeBuffer, FloatBuffer mGLTextureBuffer) {
        String str="";
        for (float f:values){
            str=str+f+"  ";
        }
        Log.e("tagxxx",str);
        // The program is made current before pending tasks run, so queued uniform updates land on
        // this program. The initialized check comes after them, so the tasks still run when
        // drawing is skipped.
        GLES20.glUseProgram(programId);
        runPendingOnDrawTasks();
        int errorCode1 = GLES20.glGetError();
        if(errorCode1 != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(errorCode1)+" "+this.getClass().getName());
        }

        if (!initialized) {
            return;
        }
        if (textureId != -1) {

            // bind texture
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(uniformTexture, 0);

        }
        int errorCode = GLES20.glGetError();
        if(errorCode != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(errorCode)+" "+this.getClass().getName());
        }
        mGLCubeBuffer.position(0);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0,
                mGLCubeBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);
        mGLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                mGLTextureBuffer);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        // Four vertices drawn as a triangle strip form the two triangles of the quad, and each
        // attribute takes 2 floats per vertex.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);




        GLES20.glEnable(GLES20.GL_BLEND);
        // With additive blending, particle colour is added to the quad already drawn, so
        // overlapping particles brighten until they clamp at 1.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
        renderParticles(frameIndex);

        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    }


    protected abstract void renderParticles(float time);
}
