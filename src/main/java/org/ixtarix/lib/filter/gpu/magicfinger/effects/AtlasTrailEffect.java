/*
 * Leaves a trail of animated sprite-grid particles that drift and fade along a moving point. The
 * vertex shader moves each particle by its speed and acceleration and adds a small sideways
 * wobble. The fragment shader cycles grid frames and fades the colour linearly. spawn spawns when
 * the current and previous points coincide. It also spawns whenever the point has moved more than
 * 0.1 from the last distance-gated spawn, which is tracked in lastX and lastY.
 */
package org.ixtarix.lib.filter.gpu.magicfinger.effects;

import android.content.Context;

import org.ixtarix.media.GlProgramFactory;
import org.ixtarix.lib.filter.gpu.geometry.GeometryUtil;
import org.ixtarix.lib.filter.gpu.magicfinger.model.MagicBean;

public class AtlasTrailEffect extends ParticleSystem{
    /**
     * lastX/lastY hold the position of the last distance-gated spawn. They start at the origin, so
     * the first spawn needs a point more than 0.1 from (0,0).
     */
    private float lastX = 0.0F;
    private float lastY = 0.0F;
    public AtlasTrailEffect(Context context, int maxParticles, MagicBean bean) {
        super(context, maxParticles, bean);
    }

    @Override
    protected int createProgram() {
        // Position is start + speed.xy*t + speed.zw*t²/2. x also gets a sine wobble of amplitude
        // 0.01 that completes two cycles over the lifetime. The start frame is floor(random*100)
        // mod rows*cols. Point size ranges from 80 px at random 0 to 120 px as random nears 1.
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
                "     rotation=a_rotation;\n" +
                "     ranks=a_ranks;" +
                "     vec2 curPosition=position;\n" +
                "     float random=fract(cos(curPosition.x*(12.9898)+curPosition.y*(4.1414))*43758.5453);" + //随机数
                "     time=vec2(runTime,a_time[1]);\n" +
                "     curPosition.x=position.x+speed[0]*time[0]+speed[2]*pow(time[0],2.0)/2.0;\n" + //x方向位移
                "     curPosition.x=sin(6.28*2.0*time[0]/time[1])*0.01+curPosition.x;" +
                "     curPosition.y=position.y+speed[1]*time[0]+speed[3]*pow(time[0],2.0)/2.0;\n" + //y方向位移
                "     gl_Position=vec4(curPosition.x,curPosition.y,0.0,1.0);\n" +

                "     rotation[2]=floor(random*100.0);" +
                "     rotation[2]=mod(rotation[2],ranks[0]*ranks[1]);" +
                "     gl_PointSize = 80.0*(1.0+random*0.5);\n" +
                "    }";


        // Frame stepping matches the grid cycle, but with 7*rows*cols steps, so the sequence loops
        // seven times per lifetime. rgb is scaled by (1-t/d) and then by the texel again. At half
        // life, a texel with rgb 0.8 outputs 0.8*0.5*0.8 = 0.32.
        fragmentShader = "" +
                "precision mediump float;\n" +
                "uniform sampler2D texture;\n" +
                "varying vec2 time;\n" +
                "varying vec4 ranks;\n" +
                "varying vec3 rotation;\n" +
                "void main() {\n" +
                "    vec2 coord= gl_PointCoord;\n" +
                "    vec4 color=vec4(0.0);\n" +

                //根据时间换帧，粒子动效
                "    float dt=time[1]/(7.0*ranks[0]*ranks[1]);" +
                "    float addIndex=floor(time[0]/dt);" +
                "    float curIndex=mod(rotation[2]+addIndex,ranks[0]*ranks[1]);" +
                "    float ranks3=mod(curIndex,ranks[1]);" +//计算宽度偏移量
                "    float ranks2=(curIndex-ranks3)/ranks[1];" +//计算高度偏移量
                "    ranks3=floor(ranks3);ranks2=floor(ranks2);" +
                "    if(ranks2<0.0||ranks2>=ranks[0]){ranks2=0.0;}" +
                "    if(ranks3<0.0||ranks3>=ranks[1]){ranks3=0.0;}" +
                "    coord.x=coord.x/ranks[1]+ranks3/ranks[1];\n" +
                "    coord.y=coord.y/ranks[0]+ranks2/ranks[0];\n" +

                "    color=texture2D(texture,coord);\n" +
                "    vec3 blendColor = vec3(color.r,color.g,color.b) * (1.0-time[0]/time[1]);\n" +
                "    vec3 v_Color = clamp(blendColor,0.0,1.0);\n" +
                "    gl_FragColor =vec4(v_Color , 1.0) *color;\n" +
                "   }\n";

        return GlProgramFactory.createProgram(vertexShader,fragmentShader);
    }

    @Override
    public void spawn(float pX, float pY, float dX, float dY, float cX) {
        // When the two points are equal a particle is always spawned. The distance check below
        // still runs, so such a call can add a second particle if the point is also far from the
        // last gated spawn.
        if(pX==dX && pY==dY){
            spawnAt(pX,pY,cX);
        }

        // Only this path updates lastX/lastY, so a continuous drag yields roughly one particle per
        // 0.1 of GeometryUtil.distance travelled.
        if (GeometryUtil.distance(pX, pY, lastX, lastY) > 0.1F) {
            spawnAt(pX, pY, cX);
            lastX = pX;
            lastY = pY;
        }
    }
}
