/*
 * Reuses ParticleProgram's lookups with its own shaders and adds the a_Location attribute; flakes
 * keep full strength while they move, with no fade over time.
 */
package org.ixtarix.lib.filter.gpu.particle;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Snowflakes: particles that fall along their direction and sway sideways, drawn as soft white
 * discs. a_Location holds two random values 0..3 per flake, which set the sway phase and shrink
 * the flake.
 */
public class SnowParticleProgram extends ParticleProgram {
    /**
     * The sway amplitude is 0.1 with phase a_Location.x; the size divides by 1 +
     * 0.25*a_Location.y, e.g. a_PointSize 20 with y = 2 gives 20/1.5 ≈ 13.3.
     */
    private static final String VERTEX_SHADER = "uniform mat4 u_Matrix;\n" +
            "uniform float u_Time;\n" +
            "attribute vec3 a_Position;\n" +
            "attribute vec3 a_Color;\n" +
            "attribute vec3 a_DirectionVector;\n" +
            "attribute float a_ParticleStartTime;\n" +
            "attribute float a_PointSize;\n" +
            "attribute vec2 a_Location;\n" +
            "varying vec3 v_Color;\n" +
            "void main()\n" +
            "{\n" +
            "    v_Color = a_Color;\n" +
            "    float elapsed = u_Time - a_ParticleStartTime;\n" +
            "    vec3 currentPosition = a_Position + (a_DirectionVector * elapsed);\n" +
            "    currentPosition.x += 0.1 * sin(elapsed + a_Location.x);\n" +
            "    gl_Position = u_Matrix * vec4(currentPosition, 1.0);\n" +
            "    gl_PointSize = a_PointSize / (1.0 + 0.25 * a_Location.y);\n" +
            "}";
    /**
     * Soft disc: opaque within 0.3 of the sprite centre, transparent beyond 0.5, colour
     * premultiplied by alpha.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec3 v_Color;\n" +
            "void main()\n" +
            "{\n" +
            "    float alpha = 1.0 - smoothstep(0.3, 0.5, length(gl_PointCoord - vec2(0.5)));\n" +
            "    gl_FragColor = vec4(v_Color * alpha, alpha);\n" +
            "}";

    private final int locationLocation;

    public SnowParticleProgram(Context context) {
        super(context, VERTEX_SHADER, FRAGMENT_SHADER);
        locationLocation = GLES20.glGetAttribLocation(programId, "a_Location");
    }

    public void draw(float[] matrix, float time) {
        // Texture 0 is bound but never sampled; this shader has no u_TextureUnit, so that location
        // is -1 and setting it does nothing.
        draw(matrix, time, 0);
    }

    public int getLocationLocation() {
        return locationLocation;
    }
}
