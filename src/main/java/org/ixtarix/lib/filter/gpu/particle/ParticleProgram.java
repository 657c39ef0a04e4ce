/*
 * The constructor compiles a point-sprite program through GlProgramFactory and caches its uniform
 * and attribute locations, so it needs a current GL context. Subclasses pass their own shaders to
 * the three-argument constructor, get the same lookups and read programId for extra ones. A frame
 * calls use, then draw for the uniforms and sprite texture; the caller binds vertex data to the
 * getter locations and issues the draw. release deletes the program.
 */
package org.ixtarix.lib.filter.gpu.particle;

import android.content.Context;
import android.opengl.GLES20;

import org.ixtarix.media.GlProgramFactory;

/**
 * Shader program for point-sprite particles that start at a position and move along a direction
 * from their start time on, tinted by their colour and faded over five seconds. The
 * ParticleBatch layout feeds it: position, colour, direction, start time and point size.
 */
public class ParticleProgram {
    /**
     * Position is linear in elapsed time, e.g. start (0,0,0), direction (0,0.5,0) and 2 time units
     * elapsed put the particle at (0,1,0).
     */
    private static final String VERTEX_SHADER = "uniform mat4 u_Matrix;\n" +
            "uniform float u_Time;\n" +
            "attribute vec3 a_Position;\n" +
            "attribute vec3 a_Color;\n" +
            "attribute vec3 a_DirectionVector;\n" +
            "attribute float a_ParticleStartTime;\n" +
            "attribute float a_PointSize;\n" +
            "varying vec3 v_Color;\n" +
            "varying float v_ElapsedTime;\n" +
            "void main()\n" +
            "{\n" +
            "    v_Color = a_Color;\n" +
            "    v_ElapsedTime = u_Time - a_ParticleStartTime;\n" +
            "    vec3 currentPosition = a_Position + (a_DirectionVector * v_ElapsedTime);\n" +
            "    gl_Position = u_Matrix * vec4(currentPosition, 1.0);\n" +
            "    gl_PointSize = a_PointSize;\n" +
            "}";
    /**
     * Colour fades linearly to black over 5 time units, to 0.6 of full at 2 units, and is
     * multiplied by the sprite texel; the output alpha is the texel's alpha.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "uniform sampler2D u_TextureUnit;\n" +
            "varying vec3 v_Color;\n" +
            "varying float v_ElapsedTime;\n" +
            "void main()\n" +
            "{\n" +
            "    float fade = clamp(1.0 - v_ElapsedTime / 5.0, 0.0, 1.0);\n" +
            "    gl_FragColor = vec4(v_Color * fade, 1.0) * texture2D(u_TextureUnit, gl_PointCoord);\n" +
            "}";

    /**
     * Protected and not final so subclasses can look up their own locations in it after super().
     */
    protected int programId;
    private final int matrixLocation;
    private final int timeLocation;
    private final int textureUnitLocation;
    private final int positionLocation;
    private final int colorLocation;
    private final int directionLocation;
    private final int particleStartTimeLocation;
    private final int pointSizeLocation;

    public ParticleProgram(Context context) {
        this(context, VERTEX_SHADER, FRAGMENT_SHADER);
    }

    /**
     * Needs a current GL context; looks up the uniforms u_Matrix, u_Time and u_TextureUnit and
     * the attributes a_Position, a_Color, a_DirectionVector, a_ParticleStartTime and a_PointSize.
     */
    public ParticleProgram(Context context, String vertexShader, String fragmentShader) {
        // A name the shaders do not declare or use yields -1, and GL ignores uniform sets at
        // location -1.
        programId = GlProgramFactory.createProgram(vertexShader, fragmentShader);
        matrixLocation = GLES20.glGetUniformLocation(programId, "u_Matrix");
        timeLocation = GLES20.glGetUniformLocation(programId, "u_Time");
        textureUnitLocation = GLES20.glGetUniformLocation(programId, "u_TextureUnit");
        positionLocation = GLES20.glGetAttribLocation(programId, "a_Position");
        colorLocation = GLES20.glGetAttribLocation(programId, "a_Color");
        directionLocation = GLES20.glGetAttribLocation(programId, "a_DirectionVector");
        particleStartTimeLocation = GLES20.glGetAttribLocation(programId, "a_ParticleStartTime");
        pointSizeLocation = GLES20.glGetAttribLocation(programId, "a_PointSize");
    }

    /**
     * The program of a particle style; there is one style, whatever the number.
     */
    public static ParticleProgram createStyle(Context context, int style) {
        // style is ignored; each call builds a new program, and each one needs its own release.
        return new ParticleProgram(context);
    }

    public void use() {
        GLES20.glUseProgram(programId);
    }

    /**
     * Sends the matrix and the time in seconds, and binds textureId on unit 0 as the sprite.
     */
    public void draw(float[] matrix, float time, int textureId) {
        GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
        GLES20.glUniform1f(timeLocation, time);
        // The sprite goes on unit 0 and the sampler is set to 0 to match; the program must already
        // be in use.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureUnitLocation, 0);
    }

    public void release() {
        GLES20.glDeleteProgram(programId);
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getColorLocation() {
        return colorLocation;
    }

    public int getDirectionLocation() {
        return directionLocation;
    }

    public int getParticleStartTimeLocation() {
        return particleStartTimeLocation;
    }

    public int getPointSizeLocation() {
        return pointSizeLocation;
    }
}
