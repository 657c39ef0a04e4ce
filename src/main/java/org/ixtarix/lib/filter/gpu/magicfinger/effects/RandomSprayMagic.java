/*
 * Draws a spray in which one drag adds two particles for every cell of the bean's sprite sheet.
 * Each cell flies along the drag direction, turned by an angle derived from its cell index. The
 * vertex shader sets the direction, start offset and a point size that pulses and then shrinks,
 * and the fragment shader samples the cell and fades it. A tap adds one particle with zero speed
 * on a cell picked at random from rows and columns 0 and 1.
 */
package org.ixtarix.lib.filter.gpu.magicfinger.effects;

import android.content.Context;

import java.util.Random;

import org.ixtarix.lib.filter.gpu.magicfinger.model.MagicBean;

public class RandomSprayMagic extends ParticleSystem{
    /**
     * Used only by spawn. It is initialised after the base constructor has already compiled the
     * program.
     */
    private Random random3= new Random();
    public RandomSprayMagic(Context context, int maxParticle, MagicBean magicBean) {
        super(context, maxParticle, magicBean);
    }

    @Override
    protected int createProgram() {
        // getSpeed keeps the length of speed[0..1] and points it along speed[2..3], which spawn
        // fills with the drag vector. The cell index ranks[2]·ranks[1] + ranks[3] turns the
        // direction by 5 radians per index. Together with rotation[2], it also seeds an offset of
        // up to 0.2. Size stays between 35 and about 50 for the first half of life, then follows
        // 50·(1 - t³): 43.75 at t = 0.5 and 0 at the end. A not-yet-started particle is given its
        // lifetime as runTime and so has size 0.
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
                     "vec2 rotate(vec2 r, float angle){\n"+
                        "    vec2 vRot = vec2(cos(angle), sin(angle));\n"+
                        "    mat2 textureRot;\n"+
                        "    textureRot[0] = vec2(vRot.x, -vRot.y);\n"+
                        "    textureRot[1] = vec2(vRot.y, vRot.x);\n"+
                        "    return textureRot * r;\n" +
                        "    }\n" +
                        "vec2 getSpeed(vec2 speed,vec2 orientation){" +
                        "float v=length(speed);" +
                        "float o=length(orientation);" +
                        "return vec2(v*orientation[0]/o,v*orientation[1]/o);" +
                        "}" +
                    "void main() {\n" +
                    "     float runTime=u_curTime-a_time[0];\n" +
                    "     if(runTime<0.0){runTime=a_time[1];}" +
                    "     ranks=a_ranks;\n" +
                    "     rotation=a_rotation;\n" +
                    "     vec2 curPosition=position;\n" +
                    "     time=vec2(runTime,a_time[1]);" +
                    "     vec2 speedNew=getSpeed(vec2(speed[0],speed[1]),vec2(speed[2],speed[3]));" +
                    "      speedNew=rotate(speedNew,5.0*(ranks[2]*ranks[1]+ranks[3]));" +
                    "     float radius=0.2*fract(cos(((ranks[2]*ranks[1]+ranks[3])*3.0+rotation[2])*(4.1414))*43758.5453);" +
                    "     float theta=360.0*fract(cos(((ranks[2]*ranks[1]+ranks[3])*3.0+rotation[2])*(4.1414))*43758.5453);" +
                    "     vec2 tempPosition=vec2(sin(theta)*radius,cos(theta)*radius);" +
                    "     curPosition.x=position.x+tempPosition.x+speedNew[0]*time[0];\n" +
                    "     curPosition.y=position.y+tempPosition.y+speedNew[1]*time[0];\n" +
                    "     gl_Position=vec4(curPosition.x,curPosition.y,0.0,1.0);\n" +
                    "     float t=time[0]/time[1];\n" +
                    "     if(t>0.5){\n"+
                          "       if(t>1.0){\n"+
                          "           t=1.0;\n"+
                          "          }\n"+
                          "       gl_PointSize = 50.0*(1.0-pow(t,3.0));\n"+
                          "     }else{\n" +
                          "       gl_PointSize=50.0*((sin(6.28*4.0*t)+1.0)/6.67+0.7);" +
                          "      }\n" +
                    "     }\n";

        // Samples the cell without a mask or rotation, squares RGB and scales it by 1 -
        // time/lifetime, keeping the texel's alpha.
        fragmentShader =
                "precision mediump float;\n" +
                        "uniform sampler2D texture;\n" +
                        "varying vec2 time;\n"+
                        "varying vec4 ranks;\n" +
                     "varying vec3 rotation;\n" +
                     "void main() {\n" +
                        "    vec2 coord= gl_PointCoord;\n" +
                        "    vec4 color=vec4(0.0);\n" +
                        "    coord.x=coord.x/ranks[1]+ranks[3]/ranks[1];\n" +
                        "    coord.y=coord.y/ranks[0]+ranks[2]/ranks[0];\n" +
                        "    color=texture2D(texture,coord);\n"+
                        "    vec3 blendColor = vec3(color.r,color.g,color.b) * (1.0-time[0]/time[1]);\n" +
                        "    vec3 v_Color = clamp(blendColor,0.0,1.0);\n" +
                        "    gl_FragColor =vec4(v_Color , 1.0) *color;\n"+
                    "   }\n";

        // The shader fields are read by super.createProgram, so they must be assigned
        // before this call.
        return super.createProgram();
    }

    @Override
    public void spawn(float x1, float y1, float x2, float y2, float t) {
        if(x1 == x2 && y1 == y2){
            // Acceleration slots take the bean's radius values, and the row and column are each 0
            // or 1 at random.
            addParticleAt(x1,y1,0,0,t,random3.nextBoolean()?1:0,random3.nextBoolean()?1:0,0);
        }else{
            float orientationX=x2-x1;
            float orientationY=y2-y1;
            // Loops rows (frame count) by columns (duration), so a 2-by-3 sheet adds 12 records
            // per call. Past maxParticles, the ring overwrites the oldest records.
            for(int i=0;i<getBean().getFrameCount();i++)
            {
                for(int j=0;j<getBean().getDuration();j++)
                {
                    // The drag vector travels in the acceleration slots, which the shader reads as
                    // a direction. The trailing 0 or 1 becomes rotation[2] and shifts the start
                    // offset within the pair.
                    addParticle(x1, y1, getBean().getCenterX(),getBean().getCenterY(), orientationX,orientationY, t, i,j, 0.f);
                    addParticle(x1, y1, getBean().getCenterX(),getBean().getCenterY(), orientationX,orientationY, t, i,j, 1.f);
                }
            }
        }
    }
}
