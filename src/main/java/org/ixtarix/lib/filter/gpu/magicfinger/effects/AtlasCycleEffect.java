/*
 * Spawns particles that stay where they are created and each play through the frames of a sprite
 * grid packed into one texture. createProgram builds the GLSL pair used by the ParticleSystem
 * base. The vertex stage keeps the spawn position, derives a starting frame from that position,
 * and passes elapsed and total lifetime on. The fragment stage picks the current grid cell from
 * elapsed time and darkens the colour late in life. spawn ignores the direction arguments and
 * makes one spawnAt call at (pX, pY).
 */
package org.ixtarix.lib.filter.gpu.magicfinger.effects;

import android.content.Context;

import org.ixtarix.media.GlProgramFactory;
import org.ixtarix.lib.filter.gpu.magicfinger.model.MagicBean;

public class AtlasCycleEffect extends ParticleSystem{
    public AtlasCycleEffect(Context context, int maxParticles, MagicBean bean) {
        super(context, maxParticles, bean);
    }
    @Override
    protected int createProgram() {
        // When u_curTime is before the spawn time, runTime becomes the full duration, so
        // time[0]/time[1] is 1 and the particle draws fully faded. rotation[2] is overwritten with
        // a start frame: floor(random*100) wrapped into rows*cols cells. For example, random 0.537
        // on a 3x4 grid gives 53 mod 12 = 5. The random value here is a fract() hash of the
        // position.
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
                "void main() {\n" +
                "     float runTime=u_curTime-a_time[0];\n" +
                "     if(runTime<0.0){runTime=a_time[1];}" +//运行时间为负时按持续时间处理
                "     rotation=a_rotation;\n" +
                "     ranks=a_ranks;" +
                "     vec2 curPosition=position;\n" +
                "     time=vec2(runTime,a_time[1]);\n" +

                "     gl_Position=vec4(curPosition.x,curPosition.y,0.0,1.0);\n" +

                "     float random=fract(cos(curPosition.x*(12.9898)+curPosition.y*(4.1414))*43758.5453);" + //随机数
                "     rotation[2]=floor(random*100.0);" +
                "     rotation[2]=mod(rotation[2],ranks[0]*ranks[1]);" +
                "     gl_PointSize = 200.0;\n" +
                "    }";


        // The lifetime is split into 8*rows*cols steps, so the frame sequence loops eight times.
        // With a 2x2 grid and duration 1.0, dt is 1/32, and at time 0.5 the index has advanced 16,
        // which wraps back to the start cell. The cell index gives column = index mod cols and row
        // = (index-column)/cols. gl_PointCoord is then scaled by 1/cols and 1/rows and shifted
        // into that cell. Before 70% of life the output rgb is texel rgb squared times (1-t/d);
        // after 70% it is zero, and the texel alpha is kept.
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
                "    float dt=time[1]/(8.0*ranks[0]*ranks[1]);" +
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

                "    float alpha=time[0]/time[1];" +
                "    if(alpha>0.7){alpha=1.0;}" +//要开始消失了，透明度由0变为1
                "    vec3 blendColor = vec3(color.r,color.g,color.b) * (1.0-alpha);\n" +//置透明度
                "    vec3 v_Color = clamp(blendColor,0.0,1.0);\n" +
                "    gl_FragColor =vec4(v_Color , 1.0) *color;\n" +
                "   }\n";

        return GlProgramFactory.createProgram(vertexShader,fragmentShader);
    }

    @Override
    public void spawn(float pX, float pY, float dX, float dY, float cX) {
        // Only the position and cX reach spawnAt, so each call adds particles at one point whether
        // or not the finger moved.
        spawnAt(pX,pY,cX);
    }
}
