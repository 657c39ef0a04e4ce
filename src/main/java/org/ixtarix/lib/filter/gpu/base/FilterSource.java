/*
 * Holds one GL program per filter and draws an input texture through it onto the quad the caller
 * passes in. Uniform changes are queued as tasks by setUniform and the set helpers, and they run
 * at the next onDraw after the program is bound. They may therefore be called before initialize
 * and from other threads. The life cycle is initialize (onInit, then onInitialized), any number of
 * onOutputSizeChanged and onDraw calls, then release, which deletes the program and calls
 * onDestroy. Subclasses change behaviour through these hooks and onPreDraw.
 */
package org.ixtarix.lib.filter.gpu.base;

import android.opengl.GLES20;
import android.opengl.Matrix;

import org.ixtarix.media.GlProgramFactory;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * Base of every GPU filter: one shader program that draws an input texture onto the full-screen
 * quad. Uniform values given before the program exists are queued and sent on the next draw.
 */
public class FilterSource {
    /**
     * transformMatrix is applied to every vertex, while texture coordinates pass through
     * unchanged.
     */
    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n" +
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
            "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    /**
     * Guarded by its own lock, because tasks can be queued on other threads while the drawing
     * thread drains them.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    private final String vertexShader;
    private final String fragmentShader;
    /**
     * Locations are looked up once in onInit; GL gives -1 for a name the shader lacks.
     */
    protected int programId;
    protected int attribPosition;
    protected int attribTextureCoordinate;
    protected int uniformTexture;
    private int transformMatrixLocation;
    /** The transform matrix sent as transformMatrix; identity unless changed. */
    protected float[] values = new float[16];
    /**
     * Set by onOutputSizeChanged and 0 until then.
     */
    protected int outputWidth;
    protected int outputHeight;
    protected int frameIndex;
    protected boolean initialized;
    /**
     * Stored for subclasses; this class does not read inputFromPreviousPass, opacity or progress
     * itself.
     */
    protected boolean inputFromPreviousPass;
    protected float opacity = 1.0f;
    protected float progress;
    private boolean enabled = true;

    public FilterSource() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    /**
     * A null shader stands for the pass-through one.
     */
    public FilterSource(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader != null ? vertexShader : NO_FILTER_VERTEX_SHADER;
        this.fragmentShader = fragmentShader != null ? fragmentShader : NO_FILTER_FRAGMENT_SHADER;
        // Starts as the identity, so an unchanged filter draws the quad exactly as given.
        Matrix.setIdentityM(values, 0);
    }

    /**
     * Builds the program and runs the init hooks once; later calls do nothing until release.
     */
    public void initialize() {
        // onInit sets initialized, so later calls return here until release clears it.
        if (initialized) {
            return;
        }
        onInit();
        onInitialized();
    }

    public void onInit() {
        // Program creation and the location lookups are GL calls, so this must run on a thread
        // with a current GL context.
        programId = GlProgramFactory.createProgram(vertexShader, fragmentShader);
        attribPosition = GLES20.glGetAttribLocation(programId, "position");
        attribTextureCoordinate = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        uniformTexture = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        transformMatrixLocation = GLES20.glGetUniformLocation(programId, "transformMatrix");
        initialized = true;
    }

    public void onInitialized() {
    }

    public void release() {
        // Cleared first so that a later initialize builds a new program; onDestroy runs after the
        // program has been deleted.
        initialized = false;
        GLES20.glDeleteProgram(programId);
        onDestroy();
    }

    public void onDestroy() {
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void onOutputSizeChanged(int width, int height, int frameIndex) {
        // The index is stored before the two-argument form runs, so subclasses that override that
        // form see the new frameIndex.
        this.frameIndex = frameIndex;
        onOutputSizeChanged(width, height);
    }

    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program is bound before the queued tasks run because glUniform calls act on the
        // bound program.
        GLES20.glUseProgram(programId);
        runPendingOnDrawTasks();
        // Before initialize, the queued tasks still run but nothing is drawn.
        if (!initialized) {
            return;
        }
        cubeBuffer.position(0);
        // Two floats per vertex, tightly packed; both buffer positions are reset so drawing starts
        // from vertex 0.
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(attribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        GLES20.glUniformMatrix4fv(transformMatrixLocation, 1, false, values, 0);
        // A textureId of -1 leaves texture unit 0 as it is, for filters that draw without an input
        // texture.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(uniformTexture, 0);
        }
        onPreDraw();
        // Four vertices drawn as a triangle strip cover the quad with two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
        // The attributes and texture binding are released so the next filter's draw starts from a
        // known state.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Runs just before the quad is drawn, with the program bound and the input texture on unit 0.
     */
    protected void onPreDraw() {
    }

    /**
     * Tasks run in the order they were queued.
     */
    protected void runOnDraw(Runnable task) {
        synchronized (pendingTasks) {
            pendingTasks.addLast(task);
        }
    }

    public void runPendingOnDrawTasks() {
        // The lock is held while tasks run. A task queued from another thread during the drain
        // waits until the drain ends, while one queued by a task on this thread runs in the same
        // drain.
        synchronized (pendingTasks) {
            while (!pendingTasks.isEmpty()) {
                pendingTasks.removeFirst().run();
            }
        }
    }

    public int getProgram() {
        return programId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * A disabled filter is skipped by the group that holds it.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setInputFromPreviousPass(boolean inputFromPreviousPass) {
        this.inputFromPreviousPass = inputFromPreviousPass;
    }

    /**
     * How strongly the filter's result replaces its input, 0 to 1; filters that mix by it read
     * the field.
     */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * Sends values to the uniform name on the next draw: one to four floats, or nine or sixteen for
     * a 3x3 or 4x4 matrix.
     */
    protected void setUniform(final String name, float... given) {
        // The copy keeps later changes to the caller's array out of the queued value.
        final float[] values = given.clone();
        runOnDraw(() -> {
            // The location is looked up at draw time, so a uniform can be set before the program
            // exists. A name the shader lacks gives -1, and GL ignores uploads to -1.
            int location = GLES20.glGetUniformLocation(programId, name);
            switch (values.length) {
                case 1:
                    GLES20.glUniform1f(location, values[0]);
                    break;
                case 2:
                    GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(values));
                    break;
                case 3:
                    GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(values));
                    break;
                case 4:
                    GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(values));
                    break;
                case 9:
                    GLES20.glUniformMatrix3fv(location, 1, false, values, 0);
                    break;
                // Sixteen values take the 4x4 matrix path.
                default:
                    GLES20.glUniformMatrix4fv(location, 1, false, values, 0);
                    break;
            }
        });
    }

    /**
     * A fragment shader that reads the input texel into color, runs body on it and writes color
     * out; declarations go before main, and W holds the luminance weights.
     */
    protected static String colorShader(String declarations, String body) {
        // Body code sees color as a vec4 and may change any channel; alpha is written out as the
        // body leaves it.
        return "precision mediump float;\n" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
                declarations + "\n" +
                "void main()\n" +
                "{\n" +
                "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                body + "\n" +
                "    gl_FragColor = color;\n" +
                "}";
    }

    /**
     * These helpers take a location already looked up and queue the upload for the next draw.
     */
    protected void setFloat(final int location, final float value) {
        runOnDraw(() -> GLES20.glUniform1f(location, value));
    }

    /**
     * The array is wrapped when the task runs, so any changes made to it before the next draw are
     * what gets sent.
     */
    protected void setFloatVec2(final int location, final float[] value) {
        runOnDraw(() -> GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(value)));
    }

    protected void setFloatVec4(final int location, final float[] value) {
        runOnDraw(() -> GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(value)));
    }

    protected void setUniformMatrix3f(final int location, final float[] matrix) {
        runOnDraw(() -> GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0));
    }
}
