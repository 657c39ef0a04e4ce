/*
 * Spawns particles that burst from the spawn point with a random offset plus velocity and
 * acceleration. Each particle shows one grid cell chosen from its position-based random value. The
 * fragment shader holds full colour for the first 40% of life, fades linearly until 80%, then goes
 * black. spawn makes one spawnAt call per call.
 */
package org.ixtarix.lib.filter.gpu.magicfinger.effects;

import android.content.Context;

import org.ixtarix.media.GlProgramFactory;
import org.ixtarix.lib.filter.gpu.magicfinger.model.MagicBean;

public class ParticleBurstEffect extends ParticleSystem{
    public ParticleBurstEffect(Context context, int maxParticles, MagicBean bean) {
        super(context, maxParticles, bean);
    }
    @Override
    protected int createProgram() {
        // The offset radius is 0.15*random at angle 360*random radians. Motion is speed.xy*t +
        // speed.zw*t²/2. The cell index is floor(random*1000) mod rows*cols: random 0.4571 on a
        // 3x4 grid gives 457 mod 12 = 1, so column 1, row 0. Row and column are clamped into range
        // and written into ranks[2]/ranks[3], replacing the a_ranks values the fragment stage
        // reads.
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
                "   return fract(sin(dot(co.xy ,vec2(12.9898,78.233))) * 43758.5453);\n" +
                "    }\n" +
                "void main() {\n" +
                "     float runTime=u_curTime-a_time[0];\n" +
                "     if(runTime<0.0){runTime=a_time[1];}" +//运行时间为负时按持续时间处理
                "     ranks=a_ranks;\n" +
                "     rotation=a_rotation;\n" +
                "     vec2 curPosition=position;\n" +
                "     time=vec2(runTime,a_time[1]);" +

                //随机位置偏移
                "     float random=rand(curPosition);" + //随机数
                "     float radius=0.15*random;" +
                "     float theta=360.0*random;" +
                "     vec2 tempPosition=vec2(sin(theta)*radius,cos(theta)*radius);" +

                "     curPosition.x=position.x+tempPosition.x+speed[0]*time[0]+speed[2]*pow(time[0],2.0)/2.0;\n" +//x方向位移
                "     curPosition.y=position.y+tempPosition.y+speed[1]*time[0]+speed[3]*pow(time[0],2.0)/2.0;\n" +//y方向位移
                "     gl_Position=vec4(curPosition.x,curPosition.y,0.0,1.0);\n" +

                //随机选取纹理中的一格
                "     float index=mod(floor(random*1000.0),ranks[0]*ranks[1]);" +
                "     ranks[3]=mod(index,ranks[1]);" +//计算宽度偏移量
                "     ranks[2]=(index-ranks[3])/ranks[1];" +//计算高度偏移量
                "     ranks[3]=floor(ranks[3]);ranks[2]=floor(ranks[2]);" +
                "     if(ranks[2]<0.0){ranks[2]=0.0;}" +
                "     if(ranks[2]>=ranks[0]){ranks[2]=ranks[0]-1.0;}" +
                "     if(ranks[3]<0.0){ranks[3]=0.0;}" +
                "     if(ranks[3]>=ranks[1]){ranks[3]=ranks[1]-1.0;}" +
                "     gl_PointSize =70.0;\n" +
                "     }\n";

        // Alpha is 0 below 0.4, t/d between 0.4 and 0.8, and 1 above 0.8. At t/d 0.5, for example,
        // rgb is texel rgb * 0.5 * texel rgb. The texel alpha passes through.
        fragmentShader = "" +
                "precision mediump float;\n" +
                "uniform sampler2D texture;\n" +
                "varying vec2 time;\n" +
                "varying vec4 ranks;\n" +
                "varying vec3 rotation;\n" +
                "void main() {\n" +
                "    vec2 coord= gl_PointCoord;\n" +
                "    float r=rotation[0]+rotation[1]*time[0];\n" +
                "    vec4 color=vec4(0.0);\n" +

                "    coord.x=coord.x/ranks[1]+ranks[3]/ranks[1];\n" +
                "    coord.y=coord.y/ranks[0]+ranks[2]/ranks[0];\n" +
                "    color=texture2D(texture,coord);\n" +

                "    float alpha=time[0]/time[1];" +
                "    if(alpha<0.4){alpha=0.0;}" +
                "    if(alpha>0.8){alpha=1.0;}" +
                "    vec3 blendColor = vec3(color.r,color.g,color.b) * (1.0-alpha);\n" +
                "    vec3 v_Color = clamp(blendColor,0.0,1.0);\n" +
                "    gl_FragColor =vec4(v_Color , 1.0) *color;\n" +
                "   }\n";

        return GlProgramFactory.createProgram(vertexShader,fragmentShader);
    }

    @Override
    public void spawn(float pX, float pY, float dX, float dY, float cX) {
        // Direction arguments are ignored; each call bursts from (pX, pY) only.
        spawnAt(pX,pY,cX);
    }
}
