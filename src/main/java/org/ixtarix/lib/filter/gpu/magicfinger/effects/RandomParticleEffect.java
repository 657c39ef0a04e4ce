/*
 * Supplies a particle effect with the same point-size curve, fade and grid-cell texturing as
 * OrbitParticleEffect. Here the starting offset is derived from each particle's grid cell and
 * index rather than its position, and the speed magnitude is not randomized. createProgram fills
 * the inherited shader fields and compiles them via GlProgramFactory. spawn makes either one
 * addParticleAt call with two random 0/1 flags or a grid of addParticle calls, three per cell.
 */
package org.ixtarix.lib.filter.gpu.magicfinger.effects;

import android.content.Context;

import java.util.Random;

import org.ixtarix.lib.filter.gpu.magicfinger.model.MagicBean;
import org.ixtarix.media.GlProgramFactory;

/**
 * @Description 无序飞舞
 */
public class RandomParticleEffect extends ParticleSystem {
    /**
     * Read only when start and end coincide, to pick the two 0-or-1 values passed to
     * addParticleAt.
     */
    private Random random4;

    public RandomParticleEffect(Context context, int imageId, MagicBean mirageBean) {
        super(context, imageId, mirageBean);
        random4 = new Random();
    }

    @Override
    protected int createProgram() {
        // The offset seed is (ranks[2]*ranks[1]+ranks[3])*3+rotation[2], e.g. ranks[1]=4,
        // ranks[2]=1, ranks[3]=2, rotation[2]=1 gives 19. Radius and theta use the same fract
        // value, so theta equals 1800 times radius. getSpeed keeps the full length of speed.xy and
        // takes only its direction from speed.zw, so equal speed attributes give equal travel
        // rates.
        vertexShader = "uniform float u_curTime;\n" +
                "attribute vec2 position;\n" +
                "attribute vec4 speed;\n" +
                "attribute vec2 a_time;\n" +
                "attribute vec4 a_ranks;\n" +
                "attribute vec3 a_rotation;\n" +
                "varying vec2 time;\n" +
                "varying vec4 ranks;\n" +
                "varying vec3 rotation;\n" +
                "vec2 rotate(vec2 r, float angle){\n" +
                "    vec2 vRot = vec2(cos(angle), sin(angle));\n" +
                "    mat2 textureRot;\n" +
                "    textureRot[0] = vec2(vRot.x, -vRot.y);\n" +
                "    textureRot[1] = vec2(vRot.y, vRot.x);\n" +
                "    return textureRot * r;\n" +
                "    }\n" +
                "vec2 getSpeed(vec2 speed,vec2 orientation){float v=length(speed);" +
                "float o=length(orientation);" +
                "return vec2(v*orientation[0]/o,v*orientation[1]/o);}" +
                "void main() {\n" +
                "     float runTime=u_curTime-a_time[0];\n" +
                "     if(runTime<0.0){runTime=a_time[1];}" +
                "     ranks=a_ranks;\n" +
                "     rotation=a_rotation;\n" +
                "     vec2 curPosition=position;\n" +
                "     time=vec2(runTime,a_time[1]);" +
                "     vec2 speedNew=getSpeed(vec2(speed[0],speed[1]),vec2(speed[2],speed[3]));" +
                "     float radius=0.2*fract(cos(((ranks[2]*ranks[1]+ranks[3])*3.0+rotation[2])*(4.1414))*43758.5453);" +
                "     float theta=360.0*fract(cos(((ranks[2]*ranks[1]+ranks[3])*3.0+rotation[2])*(4.1414))*43758.5453);" +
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
        // Same as OrbitParticleEffect's fragment stage: the ranks values pick one texture cell and
        // the color fades with age over lifetime.
        fragmentShader = "precision mediump float;\n" +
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
                "   }\n";
        return GlProgramFactory.createProgram(vertexShader, fragmentShader);
    }

    @Override
    public void spawn(float startX, float startY, float endX, float endY, float orientation) {
        if (startX == endX && startY == endY) {
            // Zero displacement gives no speed vector, so a single addParticleAt call is made with
            // zero speed arguments. The next two arguments are each set to 1 or 0 independently,
            // with equal chance.
            addParticleAt(startX, startY, 0f, 0f, orientation, random4.nextBoolean() ? 1f : 0f, random4.nextBoolean() ? 1f : 0f, 0f);
        } else {
            // 每个粒子的速度方向
            float speedX = endX - startX;
            float speedY = endY - startY;
            MagicBean mirageBean = this.getBean();
            // frameCount and duration serve here as the column and row counts. The loops make
            // frameCount*duration*3 addParticle calls, e.g. 2 and 3 give 18, and none at all if
            // either count is zero or negative.
            int col = mirageBean.getFrameCount();
            int row = mirageBean.getDuration();
            // 所有锚点的中心点
            float uAchorX = getBean().getCenterX();
            float uAchorY = getBean().getCenterY();

            float curRow;
            float curCol;

            for (int i = 0; i < col; i++) {
                for (int j = 0; j < row; j++) {
                    // Each cell gets three calls that share its column and row and differ only in
                    // the last argument: 0, 1 or 2.
                    curCol = (float) i;
                    curRow = (float) j;
                    // 设置每个锚点的属性
                    addParticle(startX, startY, uAchorX, uAchorY, speedX, speedY, orientation, curCol, curRow, 0f);
                    addParticle(startX, startY, uAchorX, uAchorY, speedX, speedY, orientation, curCol, curRow, 1f);
                    addParticle(startX, startY, uAchorX, uAchorY, speedX, speedY, orientation, curCol, curRow, 2f);
                }
            }
        }

    }

}
