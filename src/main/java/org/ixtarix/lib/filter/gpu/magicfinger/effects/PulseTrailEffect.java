/*
 * Leaves a trail of recoloured sprite particles that pulse in size during the first half of life
 * and then shrink. They rise or fall only along y. Colour channel choice and the shortened
 * duration match the flicker trail. The fragment shader shows full colour until 60% of life and
 * black after. spawn applies the coincide-or-0.04-distance rule, tracked in lastX and lastY.
 */
package org.ixtarix.lib.filter.gpu.magicfinger.effects;

import android.content.Context;

import org.ixtarix.media.GlProgramFactory;
import org.ixtarix.lib.filter.gpu.geometry.GeometryUtil;
import org.ixtarix.lib.filter.gpu.magicfinger.model.MagicBean;

public class PulseTrailEffect extends ParticleSystem{
    /**
     * lastX/lastY record the last distance-gated spawn and start at the origin.
     */
    private float lastX = 0.0F;
    private float lastY = 0.0F;
    public PulseTrailEffect(Context context, int maxParticles, MagicBean bean) {
        super(context, maxParticles, bean);
    }

    @Override
    protected int createProgram() {
        // For t/d up to 0.5, size is 80*((sin(6.28*4*t)+1)/6.67+0.7), which pulses four cycles
        // between 56 and about 80 px. After that t is capped at 1 and size is 80*(1-t³). At t 0.8
        // that gives 80*(1-0.512) ≈ 39 px, reaching 0 at end of life.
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
                "     rotation=a_rotation;\n" +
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
                "     float t=time[0]/time[1];\n" +

                //后半段逐渐缩小
                "     if(t>0.5){\n" +
                "       if(t>1.0){\n" +
                "           t=1.0;\n" +
                "          }\n" +
                "       gl_PointSize = 80.0*(1.0-pow(t,3.0));\n" +
                "     }else{\n" +
                //控制开始时闪烁
                "       gl_PointSize=80.0*((sin(6.28*4.0*t)+1.0)/6.67+0.7);" +
                "      }\n" +
                "     }\n";

        // Alpha is a step: 0 below 60% of life and 1 from then on. rgb output becomes zero at that
        // point, while the texel alpha stays.
        fragmentShader = "" +
                "precision mediump float;\n" +
                "uniform sampler2D texture;\n" +
                "varying vec2 time;\n" +
                "varying vec4 ranks;\n" +
                "varying vec3 rotation;\n" +
                "void main() {\n" +
                "    vec2 coord= gl_PointCoord;\n" +
                "    vec4 color=vec4(0.0);\n" +

                "       coord.x=coord.x/ranks[1]+ranks[3]/ranks[1];\n" +
                "       coord.y=coord.y/ranks[0]+ranks[2]/ranks[0];\n" +
                "       color=texture2D(texture,coord);\n" +

                "    if(color.a!=0.0){" +
                "    color[int(rotation[1])]=rotation[0];" +
                "    } " +
                "    float alpha=time[0]/time[1];" +
                "    if(alpha<0.6){alpha=0.0;}else{ alpha=1.0;}" +
                "    vec3 blendColor = vec3(color.r,color.g,color.b) * (1.0-alpha);\n" +
                "    vec3 v_Color = clamp(blendColor,0.0,1.0);\n" +
                "    gl_FragColor =vec4(v_Color , 1.0) *color;\n" +
                "   }\n";

        return GlProgramFactory.createProgram(vertexShader,fragmentShader);
    }

    @Override
    public void spawn(float pX, float pY, float dX, float dY, float cX) {
        // Coinciding points always spawn; the distance check below can add a second particle in
        // the same call.
        if(pX==dX && pY==dY){
            spawnAt(pX,pY,cX);
        }

        // Every spawn that passes the 0.04 gate moves the reference point to the current position.
        if (GeometryUtil.distance(pX, pY, lastX, lastY) > 0.04F) {
            spawnAt(pX, pY, cX);
            lastX = pX;
            lastY = pY;
        }
    }
}
