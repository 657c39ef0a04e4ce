/*
 * Supplies a particle effect whose GLSL vertex shader places each particle at a pseudo-random
 * offset around its spawn position. The particle then travels along the direction of the speed
 * attribute's last two components. The fragment shader samples one cell of a texture grid and
 * darkens it as the particle ages. createProgram fills the inherited shader source fields and
 * compiles them through GlProgramFactory. spawn turns a start-to-end segment into thirteen
 * addParticle calls, or into one spawnAtRotated call when the segment has zero length. Age comes
 * from the a_time attribute measured against the u_curTime uniform.
 */
package org.ixtarix.lib.filter.gpu.magicfinger.effects;

import android.content.Context;

import org.ixtarix.lib.filter.gpu.magicfinger.model.MagicBean;
import org.ixtarix.media.GlProgramFactory;

public class OrbitParticleEffect extends ParticleSystem {

    public OrbitParticleEffect(Context context, int imageId, MagicBean mirageBean) {
        super(context, imageId, mirageBean);
    }

    @Override
    protected int createProgram() {
        // Age is u_curTime minus a_time[0]; a negative age is replaced by a_time[1], which makes t
        // equal 1 so the point size becomes 0. rand() returns a fract value in [0,1), so the
        // starting offset has radius in [0,0.1) and the speed magnitude is length(speed.xy) times
        // such a factor, with rotation[2] mixed into the seed so particles at one position differ.
        // Size pulses while t<=0.5, e.g. t=0.25 gives 50*((sin(6.28)+1)/6.67+0.7)≈42.5, then
        // shrinks as 50*(1-t^3), e.g. t=0.8 gives about 24.4 and t>=1 gives 0.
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
                        "highp float rand(vec2 co)\n" +
                        "{\n" +
                        "    highp float a = 12.9898;\n" +
                        "    highp float b = 78.233;\n" +
                        "    highp float c = 43758.5453;\n" +
                        "    highp float dt = dot(co.xy,vec2(a,b));\n" +
                        "    highp float sn = mod(dt,3.14);\n" +
                        "    return fract(sin(sn)*c);\n" +
                        "}\n" +
                        "vec2 rotate(vec2 r, float angle){\n" +
                        "    vec2 vRot = vec2(cos(angle), sin(angle));\n" +
                        "    mat2 textureRot;\n" +
                        "    textureRot[0] = vec2(vRot.x, -vRot.y);\n" +
                        "    textureRot[1] = vec2(vRot.y, vRot.x);\n" +
                        "    return textureRot * r;\n" +
                        "    }\n" +
                        "vec2 getSpeed(vec2 speed,vec2 orientation,vec2 position,float index){" +
                        "float v=length(speed)*rand(position+vec2(0.0,index));" +
                        "float o=length(orientation);" +
                        "return vec2(v*orientation[0]/o,v*orientation[1]/o);}" +
                        "void main() {\n" +
                        "     float runTime=u_curTime-a_time[0];\n" +
                        "     if(runTime<0.0){runTime=a_time[1];}" +
                        "     ranks=a_ranks;\n" +
                        "     rotation=a_rotation;\n" +
                        "     vec2 curPosition=position;\n" +
                        "     time=vec2(runTime,a_time[1]);" +
                        "     vec2 speedNew=getSpeed(vec2(speed[0],speed[1]),vec2(speed[2],speed[3]),curPosition,rotation[2]);" +
                        "     float radius=0.1*rand(curPosition+vec2(0.0,rotation[2]));" +
                        "     float theta=360.0*rand(curPosition+vec2(rotation[2],0.0));" +
                        "     vec2 tempPosition=vec2(sin(theta)*radius,cos(theta)*radius);" +
                        "     curPosition.x=position.x+tempPosition.x+speedNew[0]*time[0];\n" +
                        "     curPosition.y=position.y+tempPosition.y+speedNew[1]*time[0];\n" +
                        "     gl_Position=vec4(curPosition.x,curPosition.y,0.0,1.0);\n" +
                        "     float t=time[0]/time[1];\n" +
                        "     if(t>0.5){\n" +
                        "       if(t>1.0){\n" +
                        "           t=1.0;\n" +
                        "          }\n" +
                        "       gl_PointSize = 50.0*(1.0-pow(t,3.0));\n" +
                        "     }else{\n" +
                        "       gl_PointSize=50.0*((sin(6.28*4.0*t)+1.0)/6.67+0.7);" +
                        "      }\n" +
                        "     }\n";
        // Coordinates become x=(pointX+ranks[3])/ranks[1] and y=(pointY+ranks[2])/ranks[0],
        // selecting one cell of a ranks[0]-row by ranks[1]-column grid; with ranks=(2,4,1,3) x
        // spans [0.75,1] and y spans [0.5,1]. The last multiply applies the sample twice, so
        // output RGB is clamp(color.rgb*(1-age/lifetime),0,1)*color.rgb and alpha is the sampled
        // alpha.
        fragmentShader =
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
                        "    vec3 blendColor = vec3(color.r,color.g,color.b) * (1.0-time[0]/time[1]);\n" +
                        "    vec3 v_Color = clamp(blendColor,0.0,1.0);\n" +
                        "    gl_FragColor =vec4(v_Color , 1.0) *color;\n" +
                        "   }\n";//色彩叠加
        return GlProgramFactory.createProgram(vertexShader, fragmentShader);
    }

    @Override
    public void spawn(float startX, float startY, float endX, float endY, float orientation) {
        // With zero displacement the speed vector would be (0,0), so a single spawnAtRotated call
        // is made at the start point with a final argument of 0 instead.
        if (startX == endX && startY == endY) {
            spawnAtRotated(startX, startY, orientation, 0.0f);
        } else {
            // 转换成每个粒子的速度方向
            float speedX = endX - startX;
            float speedY = endY - startY;

            MagicBean mirageBean = this.getBean();
            float uAchorX = mirageBean.getCenterX();//所有锚点的中心点
            float uAchorY = mirageBean.getCenterY();

            // 设置每个锚点的属性
            addParticle(startX, startY, uAchorX, uAchorY, speedX, speedY, orientation, 0.0f, 0.0f, 0.0f);
            // These calls are identical apart from the last argument, which runs 0 through 12 for
            // thirteen calls. The two zeros before it fill the positions where
            // RandomParticleEffect passes a column and a row.
            addParticle(startX, startY, uAchorX, uAchorY, speedX, speedY, orientation, 0.0f, 0.0f, 1.0f);
            addParticle(startX, startY, uAchorX, uAchorY, speedX, speedY, orientation, 0.0f, 0.0f, 2.0f);
            addParticle(startX, startY, uAchorX, uAchorY, speedX, speedY, orientation, 0.0f, 0.0f, 3.0f);
            addParticle(startX, startY, uAchorX, uAchorY, speedX, speedY, orientation, 0.0f, 0.0f, 4.0f);
            addParticle(startX, startY, uAchorX, uAchorY, speedX, speedY, orientation, 0.0f, 0.0f, 5.0f);
            addParticle(startX, startY, uAchorX, uAchorY, speedX, speedY, orientation, 0.0f, 0.0f, 6.0f);
            addParticle(startX, startY, uAchorX, uAchorY, speedX, speedY, orientation, 0.0f, 0.0f, 7.0f);
            addParticle(startX, startY, uAchorX, uAchorY, speedX, speedY, orientation, 0.0f, 0.0f, 8.0f);
            addParticle(startX, startY, uAchorX, uAchorY, speedX, speedY, orientation, 0.0f, 0.0f, 9.0f);
            addParticle(startX, startY, uAchorX, uAchorY, speedX, speedY, orientation, 0.0f, 0.0f, 10.0f);
            addParticle(startX, startY, uAchorX, uAchorY, speedX, speedY, orientation, 0.0f, 0.0f, 11.0f);
            addParticle(startX, startY, uAchorX, uAchorY, speedX, speedY, orientation, 0.0f, 0.0f, 12.0f);
        }
    }

}
