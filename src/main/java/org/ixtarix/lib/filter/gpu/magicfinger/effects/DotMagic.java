/*
 * Draws a spark effect as point sprites, using its own shaders in place of ParticleSystem's while
 * keeping the inherited buffer, ring writes and draw path. In the vertex shader each particle
 * moves a pseudo-random offset away from its spawn point, drifts under the acceleration in
 * speed[2..3], and picks its own sprite-sheet cell and spin direction. The fragment shader then
 * rotates the particle, clips it to a circle and fades it over its lifetime.
 */
package org.ixtarix.lib.filter.gpu.magicfinger.effects;

import android.content.Context;

import org.ixtarix.lib.filter.gpu.magicfinger.model.MagicBean;

public class DotMagic extends ParticleSystem {

    public DotMagic(Context context, int maxParticle, MagicBean bean) {
        super(context, maxParticle, bean);
    }

    /**
     * Both strings must be set before super.createProgram compiles the fields. This runs from the
     * ParticleSystem constructor after the base field initializers, so these values replace the
     * default shaders.
     */
    @Override
    protected int createProgram() {

        // A particle whose start time is later than u_curTime gets its lifetime as runTime, so its
        // fade factor is 0. The cell is split from one random value: 0.123456 gives rand1 = 123
        // and rand2 about 456. With 4 rows and 3 columns that is row 3, column 0. The spin sign
        // follows sin of the start time, with 0 counted as positive. Row 2 draws at size 30
        // instead of 50.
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
                        "     float random=fract(cos(curPosition.x*(12.9898)+curPosition.y*(4.1414)+rotation[2])*43758.5453);"+
                        "     time=vec2(runTime,a_time[1]);" +
                        "     float radius=0.15*random;" +
                        "     float theta=360.0*random;" +
                        "     vec2 tempPosition=vec2(sin(theta)*radius,cos(theta)*radius);" +
                        "     curPosition.x=position.x+tempPosition.x+speed[2]*time[0]*time[0]/2.0;\n" +
                        "     curPosition.y=position.y+tempPosition.y+speed[3]*time[0]*time[0]/2.0;\n" +
                        "     gl_Position=vec4(curPosition.x,curPosition.y,0.0,1.0);\n" +
                        "     random=random*1000.0;" +
                        "     float rand1=floor(random);" +
                        "     float rand2=floor(fract(random)*1000.0);" +
                        "     ranks[2]=mod(rand1,ranks[0]);" +
                        "     ranks[3]=mod(rand2,ranks[1]);" +
                        "     float sign=sin(a_time[0]);" +
                        "     if(sign==0.0){sign=1.0;}" +
                        "     sign=sign/abs(sign);" +
                        "     rotation[1]=a_rotation[1]*sign;" +
                        "     gl_PointSize=50.0;" +
                        "     if(ranks[2]==2.0){gl_PointSize=30.0;}" +
                        "     }\n";

        // Texels outside the inscribed circle stay transparent black. Inside it, the point
        // coordinate is rotated about the centre by rotation[0] + rotation[1]·time and scaled into
        // the chosen cell. The RGB is squared and scaled by 1 - time/lifetime, and the texel's
        // alpha is kept.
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

        return super.createProgram();
    }

    @Override
    public void spawn(float x1, float y1, float x2, float y2, float t) {
        // The end point only separates a tap from a drag. A drag adds two particles at (x1, y1)
        // whose rotation[2] is 0 and 1. Because rotation[2] feeds the shader's random value, the
        // two land apart.
        if(x1 == x2 && y1 == y2){
            spawnAt(x1,y1,t);
        }else{
            spawnAtRotated(x1,y1,t,0);
            spawnAtRotated(x1,y1,t,1);
        }

    }

}
