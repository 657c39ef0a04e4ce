/*
 * Spawns round, rotating sprite particles that drift with velocity, acceleration and a sideways
 * wobble, fading linearly. Each spawn call adds one particle at (pX, pY). If the points differ
 * enough, it adds a second at a point rotated by 15 degrees either way. random2 is shared by spawn
 * and writeVertex: spawn uses it for the rotation sign, and writeVertex uses it for the two 0/1
 * values.
 */
package org.ixtarix.lib.filter.gpu.magicfinger.effects;

import android.content.Context;

import java.util.Random;

import org.ixtarix.media.GlProgramFactory;
import org.ixtarix.lib.filter.gpu.geometry.GeometryUtil;
import org.ixtarix.lib.filter.gpu.magicfinger.model.MagicBean;

public class SwirlParticleEffect extends ParticleSystem{
    /**
     * One Random per effect; each spawn draws at least one boolean, and each writeVertex call
     * draws two.
     */
    private Random random2 = new Random();

    public SwirlParticleEffect(Context context, int maxParticles, MagicBean bean) {

        super(context, maxParticles, bean);
    }

    @Override
    protected int createProgram() {
        // Duration is a_time[1]*(1 - sign(runTime)*random*0.25). At runTime 0 it stays full;
        // otherwise random 0.4 gives 0.9*a_time[1]. Motion and the 0.01 x wobble match the atlas
        // trail. Size runs from 50 to 75 px.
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
                "     ranks=a_ranks;\n" +
                "     rotation=a_rotation;\n" +
                "     vec2 curPosition=position;\n" +
                //随机持续时间，实现粒子消失持续时间长短
                "     float random=fract(cos(curPosition.x*(12.9898)+curPosition.y*(4.1414))*43758.5453);" + //随机数
                "     float duration=(1.0-sign(runTime)*random*0.25)*a_time[1];\n" +
                "     time=vec2(runTime,duration);\n" +

                "     curPosition.x=position.x+speed[0]*time[0]+speed[2]*pow(time[0],2.0)/2.0;\n" + //x方向位移
                "     curPosition.x=sin(6.28*2.0*time[0]/time[1])*0.01+curPosition.x;" +
                "     curPosition.y=position.y+speed[1]*time[0]+speed[3]*pow(time[0],2.0)/2.0;\n" + //y方向位移
                "     gl_Position=vec4(curPosition.x,curPosition.y,0.0,1.0);\n" +
                "     gl_PointSize = 50.0*(1.0+random*0.5);\n" +
                "    }";


        // Only fragments within 0.5 of the point centre sample the texture; corners stay all zero.
        // The sample coordinate is rotated about the centre by rotation[0] + rotation[1]*t, then
        // mapped into the cell given by ranks[2]/ranks[3]. rgb fades by (1-t/d) times the texel.
        fragmentShader = "" +
                "precision mediump float;\n" +
                "uniform sampler2D texture;\n" +
                "varying vec2 time;\n" + //x运行时间，y持续时间
                "varying vec4 ranks;\n" +//整个纹理的行列数
                "varying vec3 rotation;\n" +
                "vec2 rotate(vec2 r, float angle){\n" +
                "    vec2 vRot = vec2(cos(angle), sin(angle));\n" +
                "    mat2 textureRot;\n" +
                "    textureRot[0] = vec2(vRot.x, -vRot.y);\n" +
                "    textureRot[1] = vec2(vRot.y, vRot.x);\n" +
                "    return textureRot * r;\n" +
                "    }\n" +
                "void main() {\n" +
                "    vec2 coord= gl_PointCoord;\n" +
                "    float r=rotation[0]+rotation[1]*time[0];\n" +
                "    vec4 color=vec4(0.0);\n" +
                "    if(length(gl_PointCoord-vec2(0.5))<0.5){\n" +
                "        coord=rotate(coord-vec2(0.5),r)+vec2(0.5);\n" +
                "        coord.x=coord.x/ranks[1]+ranks[3]/ranks[1];\n" +
                "        coord.y=coord.y/ranks[0]+ranks[2]/ranks[0];\n" +
                "        color=texture2D(texture,coord);\n" +
                "        }\n" +
                "    vec3 blendColor = vec3(color.r,color.g,color.b) * (1.0-time[0]/time[1]);\n" +//置透明度
                "    vec3 v_Color = clamp(blendColor,0.0,1.0);\n" +
                "    gl_FragColor =vec4(v_Color , 1.0) *color;\n" +
                "   }\n";

        return GlProgramFactory.createProgram(vertexShader,fragmentShader);
    }

    @Override
    public void spawn(float pX, float pY, float dX, float dY, float cX) {
        // The first particle is always emitted, before any check on the other point.
        spawnAt(pX,pY,cX);

        // The sign is drawn before the early return, so random2 advances on every call.
        float sign = 1.0F;
        if (!random2.nextBoolean()) {
            sign = -1.0F;
        }

        // The call stops only when pX equals dX and the points either coincide or are within 0.01
        // by GeometryUtil.distance. If pX differs from dX, the second spawn always happens.
        if (pX == dX && (pY == dY || !(GeometryUtil.distance(pX, pY, dX, dY) > 0.01F))) return;

        // The second particle goes where GeometryUtil.rotatePoint places it for these two
        // positions and an angle of +15 or -15.
        float[] temPoint = GeometryUtil.rotatePoint(dX, dY, pX, pY, sign * 15.0F);
        spawnAt(temPoint[0], temPoint[1], cX);
    }

    /**
     * All vertex values are forwarded unchanged except three. colorR and colorG are each replaced
     * by an independent random 1.0 or 0. id is forced to 0.
     */
    @Override
    protected void writeVertex(float x, float y, float dx, float dy, float sx, float sy, float accelX, float accelY, float life, float lifeStart, float colorR, float colorG, float xTex, float yTex, float id) {
        super.writeVertex(x,y,dx,dy,sx,sy,accelX,accelY,life,lifeStart, random2.nextBoolean() ? 1.0F : 0, random2.nextBoolean() ? 1.0F : 0, xTex,yTex,0.0F);
    }
}
