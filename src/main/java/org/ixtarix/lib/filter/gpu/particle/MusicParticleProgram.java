/*
 * The constructor compiles a point-sprite program through GlProgramFactory and caches its uniform
 * and attribute locations, so it needs a current GL context. The vertex shader moves each note up
 * from y = -2 and sideways by its drift, spins it and fades it over eight time units. The fragment
 * shader cuts an off-centre disc from the rotated sprite and colours it from its grid cell.
 * Callers call use, then draw to set the uniforms, and bind vertex data to getAttribLocations
 * themselves; draw issues no draw call.
 */
package org.ixtarix.lib.filter.gpu.particle;

import android.content.Context;
import android.opengl.GLES20;

import org.ixtarix.media.GlProgramFactory;

/**
 * Music notes rising from the bottom. Each particle holds x, speed, angle, spin, emit time, a
 * cell of the getLenValue() x getLenValue() colour grid and a sideways drift, in the ParticleEmitter
 * layout; a note is drawn as a disc in its cell's colour, spinning and fading as it rises.
 */
public class MusicParticleProgram {
    /**
     * x starts 1.4 left of a_PosX and y at -2, e.g. speed 50 after 4 time units gives y = -2 +
     * 50*0.01*4 = 0. The fade reaches 0 at 8 units; before the start time elapsed is negative and
     * the fade clamps to 1.
     */
    private static final String VERTEX_SHADER = "uniform mat4 u_Matrix;\n" +
            "uniform float u_Time;\n" +
            "attribute float a_PosX;\n" +
            "attribute float a_Speed;\n" +
            "attribute float a_Angle;\n" +
            "attribute float a_Spin;\n" +
            "attribute float a_StartTime;\n" +
            "attribute vec2 a_Cell;\n" +
            "attribute float a_Drift;\n" +
            "varying vec2 v_Cell;\n" +
            "varying float v_Angle;\n" +
            "varying float v_Fade;\n" +
            "void main()\n" +
            "{\n" +
            "    float elapsed = u_Time - a_StartTime;\n" +
            "    float x = a_PosX - 1.4 + a_Drift * 0.01 * elapsed;\n" +
            "    float y = -2.0 + a_Speed * 0.01 * elapsed;\n" +
            "    gl_Position = u_Matrix * vec4(x, y, 0.0, 1.0);\n" +
            "    gl_PointSize = 40.0;\n" +
            "    v_Cell = a_Cell;\n" +
            "    v_Angle = a_Angle + a_Spin * elapsed;\n" +
            "    v_Fade = clamp(1.0 - elapsed / 8.0, 0.0, 1.0);\n" +
            "}";
    /**
     * The disc, with a soft edge between radius 0.2 and 0.3, sits 0.15 off the sprite centre and
     * turns with v_Angle. Red and green are (cell+1)/u_Len, so with u_Len 2 cell (0,1) is (0.5, 1,
     * 1). The output colour is premultiplied by alpha.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "uniform float u_Len;\n" +
            "varying vec2 v_Cell;\n" +
            "varying float v_Angle;\n" +
            "varying float v_Fade;\n" +
            "void main()\n" +
            "{\n" +
            "    vec2 p = gl_PointCoord - vec2(0.5);\n" +
            "    p = vec2(cos(v_Angle) * p.x - sin(v_Angle) * p.y, sin(v_Angle) * p.x + cos(v_Angle) * p.y);\n" +
            "    float alpha = (1.0 - smoothstep(0.2, 0.3, length(p - vec2(0.0, 0.15)))) * v_Fade;\n" +
            "    vec3 color = vec3((v_Cell.x + 1.0) / u_Len, (v_Cell.y + 1.0) / u_Len, 1.0);\n" +
            "    gl_FragColor = vec4(color * alpha, alpha);\n" +
            "}";
    /**
     * Sent as u_Len and returned by getLenValue; cells in 0..LEN-1 keep the colour components
     * within 0..1.
     */
    private static final int LEN = 2;

    private final int programId;
    private final int matrixLocation;
    private final int timeLocation;
    private final int lenLocation;
    private final int[] attribLocations;

    public MusicParticleProgram(Context context) {
        programId = GlProgramFactory.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        matrixLocation = GLES20.glGetUniformLocation(programId, "u_Matrix");
        timeLocation = GLES20.glGetUniformLocation(programId, "u_Time");
        lenLocation = GLES20.glGetUniformLocation(programId, "u_Len");
        // The order of this array is the order getAttribLocations returns; an attribute the shader
        // compiler drops gets -1.
        String[] names = {"a_PosX", "a_Speed", "a_Angle", "a_Spin", "a_StartTime", "a_Cell", "a_Drift"};
        attribLocations = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            attribLocations[i] = GLES20.glGetAttribLocation(programId, names[i]);
        }
    }

    public void use() {
        GLES20.glUseProgram(programId);
    }

    /**
     * Sets uniforms only, which apply to the current program, so use() must come first.
     */
    public void draw(float[] matrix, float time) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GLES20.glUniform1f(timeLocation, time);
        GLES20.glUniform1f(lenLocation, LEN);
    }

    /** Cells per side of the colour grid. */
    public int getLenValue() {
        return LEN;
    }

    /** Attribute locations in the ParticleEmitter vertex layout order. */
    public int[] getAttribLocations() {
        // Returns the internal array itself, so writing to it changes the cached locations.
        return attribLocations;
    }

    public void release() {
        GLES20.glDeleteProgram(programId);
    }
}
