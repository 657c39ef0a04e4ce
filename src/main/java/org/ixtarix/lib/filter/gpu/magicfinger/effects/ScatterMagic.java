/*
 * Draws a scatter effect through ParticleSystem with replacement shaders. Each particle jumps to a
 * pseudo-random offset of up to 0.2 around its spawn point and drifts under the acceleration in
 * speed[2..3]. It takes a sprite-sheet cell and spin direction from values in its own record, and
 * fades out over its lifetime inside a rotated circular point.
 */
package org.ixtarix.lib.filter.gpu.magicfinger.effects;

import android.content.Context;

import org.ixtarix.lib.filter.gpu.magicfinger.model.MagicBean;

public class ScatterMagic extends ParticleSystem {

    public ScatterMagic(Context context, int maxParticle, MagicBean bean) {
        super(context, maxParticle, bean);
    }

    @Override
    protected int createProgram() {

        // The random value comes only from the spawn position, and its first two digits pick the
        // cell. For example, 0.537 gives 53, which with 4 rows and 3 columns is row 1, column 2. A
        // particle that has not started yet gets its lifetime as runTime. The spin sign follows
        // sin of the start time, with 0 counted as positive.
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
                        "     curPosition.x=position.x+tempPosition.x+speed[2]*time[0]*time[0]/2.0;\n" +
                        "     curPosition.y=position.y+tempPosition.y+speed[3]*time[0]*time[0]/2.0;\n" +
                        "     gl_Position=vec4(curPosition.x,curPosition.y,0.0,1.0);\n" +
                        "     random=floor(random*100.0);" +
                        "     ranks[2]=mod(random,ranks[0]);" +
                        "     ranks[3]=mod(random,ranks[1]);" +
                        "     float sign=sin(a_time[0]);" +
                        "     if(sign==0.0){sign=1.0;}" +
                        "     sign=sign/abs(sign);" +
                        "     rotation[1]=a_rotation[1]*sign;" +
                        "     gl_PointSize=50.0;" +
                        "     }\n";

        // Clips to the inscribed circle, rotates by rotation[0] + rotation[1]·time about the
        // centre and samples the cell. It then squares RGB and scales it by 1 - time/lifetime,
        // keeping alpha.
        fragmentShader =
                "precision mediump float;\n" +
                        "uniform sampler2D texture;\n" +
                        "varying vec2 time;\n"+
                        "varying vec4 ranks;\n" +
                        "varying vec3 rotation;\n" +
                        "vec2 rotate(vec2 r, float angle){\n"+
                        "    vec2 vRot = vec2(cos(angle), sin(angle));\n"+
                        "    mat2 textureRot;\n"+
                        "    textureRot[0] = vec2(vRot.x, -vRot.y);\n"+
                        "    textureRot[1] = vec2(vRot.y, vRot.x);\n"+
                        "    return textureRot * r;\n" +
                        "    }\n" +
                        "void main() {\n" +
                        "    vec2 coord= gl_PointCoord;\n" +
                        "    float r=rotation[0]+rotation[1]*time[0];\n" +
                        "    vec4 color=vec4(0.0);\n" +
                        "    if(length(gl_PointCoord-vec2(0.5))<0.5){\n" +
                        "       coord=rotate(coord-vec2(0.5),r)+vec2(0.5);\n" +
                        "       coord.x=coord.x/ranks[1]+ranks[3]/ranks[1];\n" +
                        "       coord.y=coord.y/ranks[0]+ranks[2]/ranks[0];\n" +
                        "       color=texture2D(texture,coord);\n" +
                        "    }\n" +
                        "    gl_FragColor= color;" +
                        "    vec3 blendColor = vec3(color.r,color.g,color.b) * (1.0-time[0]/time[1]);\n" +
                        "    vec3 v_Color = clamp(blendColor,0.0,1.0);\n" +
                        "    gl_FragColor =vec4(v_Color , 1.0) *color;\n"+
                        "   }\n";

        // super.createProgram reads the shader fields, so they must be set before this
        // call.
        return super.createProgram();
    }

    /**
     * 添加粒子，滑动时一次添加三个
     */
    @Override
    public void spawn(float x1, float y1, float x2, float y2, float t) {
        // The end point only separates a tap from a drag. The three drag records are identical, so
        // they share one offset, cell and spin.
        if (x1 == x2 && y1 == y2) {
            spawnAt(x1, y1, t);
        } else {
            spawnAt(x1, y1, t);
            spawnAt(x1, y1, t);
            spawnAt(x1, y1, t);
        }
    }
}
