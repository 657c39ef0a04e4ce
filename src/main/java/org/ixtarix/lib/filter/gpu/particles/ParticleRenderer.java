/*
 * Draws the input texture as a full-screen quad, then lets a subclass add particles on top with
 * additive blending. onOutputSizeChanged prepares a combined projection-view matrix for
 * subclasses. onDraw computes the elapsed seconds passed to renderFrame, either from
 * caller-supplied millisecond times or from the nanosecond clock minus paused time.
 */
package org.ixtarix.lib.filter.gpu.particles;

import android.content.Context;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.FloatBuffer;

import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;
import org.ixtarix.lib.filter.gpu.geometry.MatrixUtils;

public abstract class ParticleRenderer extends GPUBitmapFilter {

    private final float[] projectionMatrix = new float[16];
    private final float[] viewMatrix = new float[16];
    protected final float[] mvpMatrix = new float[16];

    /**
     * Milliseconds; a negative startTime makes onDraw fall back to nanosecond clock timing.
     */
    protected int startTime = -1;
    protected int currentTime = -1;
    protected int width;
    protected int height;
    protected int count = 0;
    protected boolean active = true;

    /**
     * Clock base for the fallback timing; totalPausedNanos is subtracted from the elapsed span.
     */
    protected long startNanos = -1;
    private long pausedNanos = 0;
    private long totalPausedNanos = 0;

    private final Context context;

    public ParticleRenderer(Context context) {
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

    public Context getContext() {
        return context;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // 45-degree vertical field of view with near and far planes at 1 and 10; the view pushes
        // the scene 5 units away, so geometry near the origin falls between those planes.
        // mvpMatrix is projection times view.
        MatrixUtils.perspectiveM(projectionMatrix, 45, (float) width
                / (float) height, 1f, 10f);
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.translateM(viewMatrix, 0, 0f, 0f, -5f);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        this.width = width;
        this.height = height;
    }

    protected abstract void renderFrame(float seconds);

    /**
     * Setting a start time also resets the current time, so elapsed time reads 0 until
     * setCurrentTime advances it.
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
        this.currentTime = startTime;
    }

    public void setCurrentTime(int time) {
        this.currentTime = time;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(programId);
        // Queued tasks run after the program is bound, so uniform updates they make apply to this
        // program.
        this.runPendingOnDrawTasks();
        int err = GLES20.glGetError();
        if(err != GLES20.GL_NO_ERROR)
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(err) + " " + getClass().getName());

        // Before initialization nothing is drawn, though the program is already bound.
        if(!initialized)
        {
            return;
        }

        // A texture id of -1 skips binding, leaving whatever texture unit 0 already holds.
        if (textureId != -1) {

            //绑定纹理
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

            GLES20.glUniform1i(uniformTexture, 0);
        }

        err = GLES20.glGetError();
        if(err != GLES20.GL_NO_ERROR)
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(err) + " " + getClass().getName());

        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0,
                cubeBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);

        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                textureBuffer);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);

        // Four vertices as a strip cover the quad with the input image before any particles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);

        // Additive ONE/ONE blending makes overlapping particles brighten the image rather than
        // cover it.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE);

        // With startTime 1000 and currentTime 3500 the subclass receives 2.5 seconds.
        renderFrame(startTime >= 0 ? (currentTime - startTime) / 1000f : ((System.nanoTime() -
                startNanos) - totalPausedNanos) / 1000000000f);

        // Blending is turned off after the particles so it does not carry into later draws.
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    protected void bindTextures() {

    }
}
