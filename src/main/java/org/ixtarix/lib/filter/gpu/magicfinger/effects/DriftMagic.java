/*
 * Draws a drifting sparkle through ParticleSystem by replacing its shaders. Each particle starts
 * at a pseudo-random offset of up to 0.2 from its spawn point and keeps moving slowly outward
 * along that offset. It fades only in the last part of its life.
 */
package org.ixtarix.lib.filter.gpu.magicfinger.effects;

import android.content.Context;

import org.ixtarix.lib.filter.gpu.magicfinger.model.MagicBean;

public class DriftMagic extends ParticleSystem {

    public DriftMagic(Context context, int maxParticle, MagicBean bean) {
        super(context, maxParticle, bean);
    }

    @Override
    protected int createProgram() {

        // The random value depends only on the spawn position. tempSpeed equals tempPosition, so
        // the particle moves outward at one thousandth of its offset per time unit. The speed
        // attribute plays no part in the motion. A particle that has not started yet is given its
        // full lifetime as runTime.
        vertexShader =
                "uniform float u_curTime;\n" +
                        "attribute vec2 position;\n" +
                        "attribute vec4 speed;\n" +
                        "attribute vec2 a_time;\n" +
                        "attribute vec4 a_ranks;\n" +
                        "attribute vec3 a_rotation;\n" +
                        "varying vec2 time;\n" +
                        "varying vec4 ranks;\n" +
                        "varying vec3 rotation;\n" +
                        "void main() {\n" +
                        "     float runTime=u_curTime-a_time[0];\n" +
                        "     if(runTime<0.0){runTime=a_time[1];}" +
                        "     ranks=a_ranks;\n" +
                        "     rotation=a_rotation;\n" +
                        "     vec2 curPosition=position;\n" +
                        "     float random=fract(cos(curPosition.x*(12.9898)+curPosition.y*(4.1414))*43758.5453);"+
                        "     time=vec2(runTime,a_time[1]);" +
                        "     float radius=0.2*random;" +
                        "     float theta=360.0*random;" +
                        "     vec2 tempPosition=vec2(sin(theta)*radius,cos(theta)*radius);" +
                        "     vec2 tempSpeed=vec2(sin(theta)*radius,cos(theta)*radius);" +
                        "     curPosition.x=position.x+tempPosition.x+tempSpeed[0]/1000.0*time[0];\n" +
                        "     curPosition.y=position.y+tempPosition.y+tempSpeed[1]/1000.0*time[0];\n" +
                        "     gl_Position=vec4(curPosition.x,curPosition.y,0.0,1.0);\n" +
                        "     gl_PointSize=50.0;" +
                        "     }\n";

        // No circular mask or rotation is applied, so the whole point samples its cell. The fade
        // factor stays 1 until time/lifetime reaches 0.7, then jumps to 0.3 and falls linearly:
        // 0.2 at 0.8 and 0 at 1.0. RGB is squared and scaled by this factor, and alpha is kept.
        fragmentShader =
                "precision mediump float;\n" +
                        "uniform sampler2D texture;\n" +
                        "varying vec2 time;\n"+
                        "varying vec4 ranks;\n" +
                        "varying vec3 rotation;\n" +
                        "void main() {\n" +
                        "    vec2 coord= gl_PointCoord;\n" +
                        "    vec4 color=vec4(0.0);\n" +
                        "       coord.x=coord.x/ranks[1]+ranks[3]/ranks[1];\n" +
                        "       coord.y=coord.y/ranks[0]+ranks[2]/ranks[0];\n" +
                        "       color=texture2D(texture,coord);\n"+
                        "    float alpha=time[0]/time[1];" +
                        "    if(alpha<0.7){alpha=0.0;}" +
                        "    vec3 blendColor = vec3(color.r,color.g,color.b) * (1.0-alpha);\n" +
                        "    vec3 v_Color = clamp(blendColor,0.0,1.0);\n" +
                        "    gl_FragColor =vec4(v_Color , 1.0) *color;\n"+
                        "   }\n";

        return super.createProgram();
    }

    /**
     * 添加粒子，滑动时一次添加三个
     */
    @Override
    public void spawn(float x1, float y1, float x2, float y2, float t) {
        // spawnAt takes only x1, y1 and t, so the three drag records are identical and share one
        // offset.
        if (x1 == x2 && y1 == y2) {
            spawnAt(x1, y1, t);
        } else {
            spawnAt(x1, y1, t);
            spawnAt(x1, y1, t);
            spawnAt(x1, y1, t);
        }
    }
}
