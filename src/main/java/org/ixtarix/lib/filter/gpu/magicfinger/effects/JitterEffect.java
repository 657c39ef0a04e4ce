/*
 * Scatters small particles around the spawn point, each offset and slowly drifting in a direction
 * derived from its position. The fragment shader draws a fixed grid cell, then darkens it in the
 * last 30% of life. spawn adds one particle when the current and previous points coincide and
 * three otherwise.
 */
package org.ixtarix.lib.filter.gpu.magicfinger.effects;

import android.content.Context;

import org.ixtarix.media.GlProgramFactory;
import org.ixtarix.lib.filter.gpu.magicfinger.model.MagicBean;

public class JitterEffect extends ParticleSystem{
    public JitterEffect(Context context, int maxParticles, MagicBean bean) {
        super(context, maxParticles, bean);
    }
    @Override
    protected int createProgram() {
        // The offset radius is 0.2*random and the angle is 360*random, passed to sin/cos as
        // radians. tempSpeed equals tempPosition, so each particle keeps drifting outward along
        // its offset direction at radius/1000 per time unit. For example, random 0.5 gives radius
        // 0.1 and drift of 0.0001 per unit.
        vertexShader = "" +
                "uniform float u_curTime;\n" +
                "attribute vec2 position;\n" +
                "attribute vec4 speed;\n" +
                "attribute vec2 a_time;\n" +//x ：产生时间，y ：持续时间
                "attribute vec4 a_ranks;\n" +//整个纹理的行列数
                "attribute vec3 a_rotation;\n" +
                "varying vec2 time;\n" +
                "varying vec4 ranks;\n" +
                "varying vec3 rotation;\n" +
                "void main() {\n" +
                "     float runTime=u_curTime-a_time[0];\n" +
                "     if(runTime<0.0){runTime=a_time[1];}" +//运行时间为负时按持续时间处理
                "     ranks=a_ranks;\n" +
                "     rotation=a_rotation;\n" +
                "     vec2 curPosition=position;\n" +
                "     float random=fract(cos(curPosition.x*(12.9898)+curPosition.y*(4.1414))*43758.5453);" + //随机数
                "     time=vec2(runTime,a_time[1]);" +

                //随机位置偏移
                "     float radius=0.2*random;" +
                "     float theta=360.0*random;" +
                "     vec2 tempPosition=vec2(sin(theta)*radius,cos(theta)*radius);" +
                "     vec2 tempSpeed=vec2(sin(theta)*radius,cos(theta)*radius);" +

                "     curPosition.x=position.x+tempPosition.x+tempSpeed[0]/1000.0*time[0];\n" +//x方向位移
                "     curPosition.y=position.y+tempPosition.y+tempSpeed[1]/1000.0*time[0];\n" +//y方向位移
                "     gl_Position=vec4(curPosition.x,curPosition.y,0.0,1.0);\n" +
                //固定PointSize
                "     gl_PointSize=50.0;" +
                "     }\n";


        // The cell offset comes from ranks[2]/ranks[3] as given. rgb is texel rgb squared until
        // t/d reaches 0.7, then is scaled by (1-t/d), dropping to 0.3 of that at the switch.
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
                "    float alpha=time[0]/time[1];" +
                "    if(alpha<0.7){alpha=0.0;}" +
                "    vec3 blendColor = vec3(color.r,color.g,color.b) * (1.0-alpha);\n" +
                "    vec3 v_Color = clamp(blendColor,0.0,1.0);\n" +
                "    gl_FragColor =vec4(v_Color , 1.0) *color;\n" +
                "   }\n";

        return GlProgramFactory.createProgram(vertexShader,fragmentShader);
    }

    @Override
    public void spawn(float pX, float pY, float dX, float dY, float cX) {
        // Both branches spawn at the same coordinates; only the count differs, one when stationary
        // and three when moving.
        if(pX==dX && pY==dY){
            spawnAt(pX,pY,cX);
        }else{
            spawnAt(pX,pY,cX);
            spawnAt(pX,pY,cX);
            spawnAt(pX,pY,cX);
        }
    }
}
