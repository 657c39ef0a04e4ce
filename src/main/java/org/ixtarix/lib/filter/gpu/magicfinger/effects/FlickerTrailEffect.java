/*
 * Emits short-lived particles along a moving point. Each particle shows one fixed grid cell with
 * one colour channel overwritten by a position-based random value. The vertex shader moves
 * particles only vertically, shortens the duration by up to 10%, and picks which channel to
 * recolour. The fragment shader keeps full colour until 70% of life, then darkens. spawn uses the
 * same coincide-or-distance rule as the other trail effects, with a 0.04 threshold.
 */
package org.ixtarix.lib.filter.gpu.magicfinger.effects;

import android.content.Context;

import org.ixtarix.media.GlProgramFactory;
import org.ixtarix.lib.filter.gpu.geometry.GeometryUtil;
import org.ixtarix.lib.filter.gpu.magicfinger.model.MagicBean;

public class FlickerTrailEffect extends ParticleSystem {
    private float lastX = 0.0F;
    private float lastY = 0.0F;

    public FlickerTrailEffect(Context context, int maxParticles, MagicBean bean) {
        super(context, maxParticles, bean);
    }

    @Override
    protected int createProgram() {
        // rotation[0] carries the random value, and rotation[1] carries the channel index:
        // floor(random*100) mod 3, so random 0.47 gives 47 mod 3 = 2, the blue channel. Duration
        // is a_time[1]*(1 - sign(a_time[0])*random*0.1). A spawn time of 0 keeps the full
        // duration; otherwise it is up to 10% shorter. Only y changes, by speed[1]*t.
        vertexShader = "" +
                "uniform float u_curTime;\n" +
                "attribute vec2 position;\n" +
                "attribute vec4 speed;\n" +
                "attribute vec2 a_time;\n" +//x ：产生时间，y ：持续时间
                "attribute vec4 a_ranks;\n" +//整个纹理的行列数
                "attribute vec3 a_rotation;\n" +//旋转角和角速度
                "varying vec2 time;\n" +
                "varying vec4 ranks;\n" +
                "varying vec3 rotation;\n" +
                "float rand(vec2 co){\n" +
                "    return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
                "   }\n" +
                "void main() {\n" +
                "     float runTime=u_curTime-a_time[0];\n" +
                "     if(runTime<0.0){runTime=a_time[1];}" +//运行时间为负时按持续时间处理
                "     ranks=a_ranks;\n" +
                "     vec2 curPosition=position;\n" +

                //随机持续时间，实现粒子消失持续时间长短
                "     float random=rand(curPosition);" + //随机数

                //设置随机的颜色
                "     rotation[0]=random;" +
                "     rotation[1]=floor(mod(floor(random*100.0),3.0));" +
                "     if(rotation[1]>2.0||rotation[1]<0.0){rotation[1]=0.0;}" +

                "     float duration=(1.0-sign(a_time[0])*random*0.1)*a_time[1];\n" +
                "     time=vec2(runTime,duration);\n" +

                "     curPosition.y=position.y+speed[1]*time[0];\n" + //y方向位移
                "     gl_Position=vec4(curPosition.x,curPosition.y,0.0,1.0);\n" +
                "     gl_PointSize=120.0;" +
                "     }\n";

        // The cell comes straight from ranks[2] (row) and ranks[3] (column) as supplied per
        // vertex, so there is no frame animation. Only texels with nonzero alpha get their channel
        // replaced. Alpha is 0 below 70% of life, so rgb jumps from full to a 0.3 scale at t/d =
        // 0.7 and then falls to 0.
        fragmentShader = "" +
                "precision mediump float;\n" +
                "uniform sampler2D texture;\n" +
                "varying vec2 time;\n" +
                "varying vec4 ranks;\n" +
                "varying vec3 rotation;\n" +
                "void main() {\n" +
                "    vec2 coord= gl_PointCoord;\n" +
                "    vec4 color=vec4(0.0);\n" +

                "    coord.x=coord.x/ranks[1]+ranks[3]/ranks[1];\n" +
                "    coord.y=coord.y/ranks[0]+ranks[2]/ranks[0];\n" +
                "    color=texture2D(texture,coord);\n" +

                "    if(color.a!=0.0){" +
                "    color[int(rotation[1])]=rotation[0];" +
                "    } " +
                "    float alpha=time[0]/time[1];" +
                "    if(alpha<0.7){alpha=0.0;}" +
                "    vec3 blendColor = vec3(color.r,color.g,color.b) * (1.0-alpha);\n" +
                "    vec3 v_Color = clamp(blendColor,0.0,1.0);\n" +
                "    gl_FragColor =vec4(v_Color , 1.0) *color;\n" +
                "       }\n";

        return GlProgramFactory.createProgram(vertexShader, fragmentShader);
    }

    @Override
    public void spawn(float pX, float pY, float dX, float dY, float cX) {
        // A call where both points coincide spawns here; the gated check below may add one more.
        if (pX == dX && pY == dY) {
            spawnAt(pX, pY, cX);
        }

        // With a 0.04 threshold this trail is denser than the 0.1 atlas trail for the same drag
        // length.
        if (GeometryUtil.distance(pX, pY, lastX, lastY) > 0.04F) {
            spawnAt(pX, pY, cX);
            lastX = pX;
            lastY = pY;
        }
    }
}
