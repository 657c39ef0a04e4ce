/*
 * Replaces the static GLES20 calls under Robolectric. All state is static and shared across tests,
 * which is why each test class calls reset in @Before. Uniform and attribute locations come from
 * one counter keyed by name, so a name has the same location in every program. Uniforms are filed
 * under the program made current by the last glUseProgram. Texture binds are tracked per unit, and
 * each draw records the current program together with the textures on units 0 and 3 at that
 * moment.
 */
package org.ixtarix.lib.filter.gpu;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test shadow of GLES20 that gives each uniform and attribute name its own location and records
 * what the code under test sends: shader sources (also per program), uniforms per program, vertex
 * data and draws.
 */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {
    /**
     * Holds every source passed to glShaderSource, across all programs, in call order.
     */
    public static final List<String> shaderSources = new ArrayList<>();
    public static final List<Draw> draws = new ArrayList<>();
    public static final List<Integer> deletedPrograms = new ArrayList<>();
    /**
     * reset never clears this map, so a name keeps its location for the whole test run. Values
     * start at 1.
     */
    private static final Map<String, Integer> locations = new HashMap<>();
    private static final Map<String, float[]> uniforms = new HashMap<>();
    private static final Map<Integer, float[]> attributes = new HashMap<>();
    /**
     * Maps a texture unit index (0, 1, …) to the last texture bound on it.
     */
    private static final Map<Integer, Integer> boundTextures = new HashMap<>();
    private static final Map<Integer, String> shaders = new HashMap<>();
    private static final Map<Integer, String> programs = new HashMap<>();
    /**
     * This is 0 until glUseProgram is called. Uniforms set before that are filed under program 0.
     */
    private static int currentProgram;
    private static int activeUnit;

    public static class Draw {
        public final int program;
        public final int mode;
        public final int count;
        public final int texture0;
        public final int texture3;

        Draw(int program, int mode, int count, int texture0, int texture3) {
            this.program = program;
            this.mode = mode;
            this.count = count;
            this.texture0 = texture0;
            this.texture3 = texture3;
        }
    }

    public static void reset() {
        shaderSources.clear();
        draws.clear();
        deletedPrograms.clear();
        uniforms.clear();
        attributes.clear();
        boundTextures.clear();
        shaders.clear();
        programs.clear();
        currentProgram = 0;
        activeUnit = 0;
    }

    public static int location(String name) {
        // The size is read before the insert, so the first new name gets 1, the next gets 2, and
        // so on.
        return locations.computeIfAbsent(name, n -> locations.size() + 1);
    }

    /** The last value sent to the uniform name while program was in use. */
    public static float[] uniform(int program, String name) {
        // For example, program 7 and a name whose location is 3 give the key "7:3". The result is
        // null if no value was sent.
        return uniforms.get(program + ":" + location(name));
    }

    /** The floats handed to the attribute name, from the pointer's position on. */
    public static float[] attribute(String name) {
        return attributes.get(location(name));
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        return location(name);
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return location(name);
    }

    /** The sources of the shaders attached to program. */
    public static String source(int program) {
        // Returns the concatenation of the sources attached to the program, or "" if nothing was
        // attached.
        return programs.getOrDefault(program, "");
    }

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        shaderSources.add(source);
        shaders.put(shader, source);
    }

    @Implementation
    protected static void glAttachShader(int program, int shader) {
        // Sources are appended in attach order. A shader that never received a source adds "".
        programs.merge(program, shaders.getOrDefault(shader, ""), String::concat);
    }

    @Implementation
    protected static void glUseProgram(int program) {
        currentProgram = program;
    }

    @Implementation
    protected static void glDeleteProgram(int program) {
        deletedPrograms.add(program);
    }

    @Implementation
    protected static void glActiveTexture(int texture) {
        // Stored as an index from 0, so GL_TEXTURE3 becomes 3.
        activeUnit = texture - GLES20.GL_TEXTURE0;
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        // The target is ignored, so a bind to any target replaces the unit's entry.
        boundTextures.put(activeUnit, texture);
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        // Only the last value is kept.
        uniforms.put(currentProgram + ":" + location, new float[]{x});
    }

    @Implementation
    protected static void glUniform2fv(int location, int count, FloatBuffer v) {
        // count is ignored, and get(int) reads absolute positions, so only the first vector is
        // recorded whatever the buffer's position is.
        uniforms.put(currentProgram + ":" + location, new float[]{v.get(0), v.get(1)});
    }

    @Implementation
    protected static void glUniform3fv(int location, int count, FloatBuffer v) {
        uniforms.put(currentProgram + ":" + location, new float[]{v.get(0), v.get(1), v.get(2)});
    }

    @Implementation
    protected static void glUniform4fv(int location, int count, FloatBuffer v) {
        uniforms.put(currentProgram + ":" + location, new float[]{v.get(0), v.get(1), v.get(2), v.get(3)});
    }

    @Implementation
    protected static void glUniformMatrix3fv(int location, int count, boolean transpose, float[] value, int offset) {
        float[] matrix = new float[9];
        // Nine floats are copied from offset onward; count and transpose are ignored.
        System.arraycopy(value, offset, matrix, 0, 9);
        uniforms.put(currentProgram + ":" + location, matrix);
    }

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
        // The duplicate has its own position, so reading it does not move the caller's buffer. The
        // values copied run from the caller's position to its limit.
        FloatBuffer data = ((FloatBuffer) ptr).duplicate();
        float[] values = new float[data.remaining()];
        data.get(values);
        attributes.put(index, values);
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        // first is ignored. A unit that was never bound reports 0.
        draws.add(new Draw(currentProgram, mode, count, boundTextures.getOrDefault(0, 0),
                boundTextures.getOrDefault(3, 0)));
    }
}
