/*
 * Keeps a fixed-size ring of particle records in a float array mirrored to a GPU vertex buffer. It
 * draws them as textured GL points whose motion, sprite-sheet cell, spin and fade the shaders
 * compute from each record and a current-time uniform. Construction allocates the array, compiles
 * the program (subclasses swap the shader strings in createProgram) and copies effect settings
 * from the MagicBean. Spawn calls append records through writeVertex. Each frame uses useProgram,
 * setTime, enableAttributes, draw and disableAttributes in that order, while the GL context is
 * current.
 */
package org.ixtarix.lib.filter.gpu.magicfinger.effects;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.util.Random;

import org.ixtarix.lib.filter.gpu.buffer.FloatVertexBuffer;
import org.ixtarix.lib.filter.gpu.geometry.TextureLoader;
import org.ixtarix.lib.filter.gpu.magicfinger.model.MagicBean;
import org.ixtarix.media.GlProgramFactory;

import static android.opengl.GLES20.GL_TEXTURE0;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.glActiveTexture;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glDrawArrays;
import static android.opengl.GLES20.glGetAttribLocation;
import static android.opengl.GLES20.glGetUniformLocation;

/**
 * Default renderer: constant-acceleration motion, circular clipping, spin and sprite-sheet lookup,
 * with no fade.
 */
public class ParticleSystem implements MagicRenderer {

    // the (x, y) of a particle along with velocities and starting time.
    private float[] vertexData;
    /**
     * GPU copy of vertexData; writeVertex uploads only the 15-float slot it has just filled.
     */
    private FloatVertexBuffer vertexBuffer;
    private int maxParticles;
    /**
     * Next slot to write. It wraps to 0 on reaching maxParticles, so the oldest particle is
     * overwritten.
     */
    private int writeIndex = 0;
    private Random random = new Random();
    /**
     * Number of slots drawn. It grows by one per write up to maxParticles, then stays there.
     */
    private int particleCount = 0;

    private int programId;
    private int positionLocation;
    private int speedLocation;
    private int timeAttribLocation;
    private int ranksLocation;
    /**
     * The u_curTime uniform, unlike timeAttribLocation, which is the per-particle a_time
     * attribute.
     */
    private int timeLocation;
    private int rotationLocation;
    private Context context;
    private MagicBean bean;
    private int textureId;
    /**
     * Holds bean.getTimestamp(). It is written as a_time[1], which the shaders treat as the
     * particle lifetime.
     */
    private float pointSize;
    /**
     * Copied from the bean by loadBean and written into every record made by spawnAt and
     * spawnAtRotated. All stay 0 when the bean is null.
     */
    private float speedX, speedY, accelX, accelY, offsetX, offsetY,rotationStart,rotationSpeed;



    /**
     * Position follows p + v·t + a·t²/2, with v in speed[0..1], a in speed[2..3] and t equal to
     * u_curTime minus the particle's start time.
     */
    protected String vertexShader =
            "uniform float u_curTime;\n" +
                    "attribute vec2 position;\n" +
                    "attribute vec4 speed;\n" +
                    "attribute vec2 a_time;\n" +
                    "attribute vec4 a_ranks;\n" +
                    "attribute vec3 a_rotation;\n" +
                    "varying vec2 time;\n" +
                    "varying vec4 ranks;\n" +
                    "varying vec3 rotation;\n" +
                    "void main() {\n" +
                    "     float runTime=u_curTime-a_time[0];\n" +
                    "     time=vec2(runTime,a_time[1]);\n" +
                    "     ranks=a_ranks;\n" +
                    "     rotation=a_rotation;\n" +
                    "     vec2 curPosition;\n" +
                    "     curPosition.x=position.x+speed[0]*time[0]+speed[2]*pow(time[0],2.0)/2.0;\n" +
                    "     curPosition.y=position.y+speed[1]*time[0]+speed[3]*pow(time[0],2.0)/2.0;\n" +
                    "     gl_Position=vec4(curPosition.x,curPosition.y,0.0,1.0);\n" +
                    "     gl_PointSize = 50.0;\n" +
                    "    }";

    /**
     * Inside the circle inscribed in the point, the coordinate is rotated about the centre and
     * mapped to cell (ranks[2], ranks[3]) of a ranks[0]-row by ranks[1]-column sheet. For example,
     * with 2 rows, 2 columns and cell (1, 0), x maps to 0..0.5 and y to 0.5..1.
     */
    protected String fragmentShader =
            "precision mediump float;\n" +
                    "uniform sampler2D texture;\n" +
                    "varying vec2 time;\n"+
                    "varying vec4 ranks;\n" +
                    "varying vec3 rotation;\n" +
                    "vec2 rotate(vec2 r, float angle) \n" +
                    " {\n" +
                    "  vec2 vRot = vec2(cos(angle), sin(angle));\n" +
                    "  mat2 textureRot;\n" +
                    "  textureRot[0] = vec2(vRot.x, -vRot.y);\n" +
                    "  textureRot[1] = vec2(vRot.y, vRot.x);\n" +
                    "  return textureRot * r;\n" +
                    " }\n" +
                    "void main() {\n" +
                    "    vec2 coord= gl_PointCoord;\n" +
                    "    float r=rotation[0]+rotation[1]*time[0];\n" +
                    "    vec4 color=vec4(0.0);\n" +
                    "    if(length(gl_PointCoord-vec2(0.5))<0.5){\n" +
                    "       coord=rotate(coord-vec2(0.5),r)+vec2(0.5);\n" +
                    "       coord.x=coord.x/ranks[1]+ranks[3]/ranks[1];\n" +
                    "       coord.y=coord.y/ranks[0]+ranks[2]/ranks[0];\n" +
                    "       color=texture2D(texture,coord);\n" +
                    "    }\n" +
                    "    gl_FragColor =color;\n" +
                    "}";

    public ParticleSystem(Context context, int maxParticle, MagicBean bean) {
        this.context = context;
        this.bean = bean;
        // allocate must precede initGl. initGl calls the overridable createProgram, which in
        // subclasses runs before their own field initializers, so overrides may rely only on the
        // shader fields.
        allocate(maxParticle);
        initGl();
    }


    private void allocate(int maxParticles) {
        this.maxParticles = maxParticles;
        // Holds maxParticles records in the 15-float layout that writeVertex fills and
        // enableAttributes describes.
        this.vertexData = new float[maxParticles * (2 + 4 + 2 + 4 + 3)];
        this.vertexBuffer = new FloatVertexBuffer(vertexData);
    }

    protected void initGl() {
        // Needs a current GL context. createProgram must finish before lookupLocations queries the
        // linked program.
        this.programId = createProgram();
        lookupLocations();
        loadBean();
    }

    protected  int createProgram(){
        return  GlProgramFactory.createProgram(vertexShader, fragmentShader);

    }

    private void lookupLocations() {
        positionLocation = glGetAttribLocation(programId, "position");
        speedLocation = glGetAttribLocation(programId, "speed");
        timeAttribLocation = glGetAttribLocation(programId, "a_time");
        ranksLocation = glGetAttribLocation(programId, "a_ranks");
        rotationLocation=glGetAttribLocation(programId,"a_rotation");
        // GL returns -1 for any name the linked program does not use.
        timeLocation = glGetUniformLocation(programId, "u_curTime");

    }

    private void loadBean() {
        if (null != bean) {
            // Values go by slot rather than by getter name: timestamp becomes the lifetime, and
            // speed and spread become the start angle and spin rate. Center becomes the velocity,
            // radius the acceleration, and frame count and duration the sheet's rows and columns.
            textureId = TextureLoader.loadTexture(context, bean.getIconPath());
            pointSize = bean.getTimestamp();
            rotationStart=bean.getSpeed();
            rotationSpeed=bean.getSpread();
            speedX = bean.getCenterX();
            speedY = bean.getCenterY();
            accelX = bean.getRadiusX();
            accelY = bean.getRadiusY();
            offsetX = bean.getFrameCount();
            offsetY = bean.getDuration();
        }
    }

    public MagicBean getBean() {
        return bean;
    }


    @Override
    public boolean useProgram() {
        // -1 is treated as the failed-program value, and a false return means nothing was bound.
        if (programId == -1) {
            Log.i("MagicSystem", "initProgram: create program failure");
            return false;
        } else {
            GLES20.glUseProgram(programId);
            return true;
        }
    }

    @Override
    public void spawn(float x1, float y1, float x2, float y2, float t) {
        int partcleCount = 0;
        if(bean!=null){
           // getVersion sets how many particles one call adds. A value of 0, like a null bean,
           // means one.
           partcleCount = bean.getVersion();
        }
        if(partcleCount==0){
            partcleCount=1;
        }
        float dx = 0, dy = 0;
        // When t is 0 no spacing is applied; all particles then stack at (x1, y1).
        if(t!=0) {
            // Spacing divides the segment by the count, so the end point itself is never reached.
            // Four particles from x 0 to 0.4 go at 0, 0.1, 0.2 and 0.3.
            dx = (x2 - x1) / partcleCount;
            dy = (y2 - y1) / partcleCount;
        }
        for(int i=0;i<partcleCount;i++){
            spawnAt(x1 + dx * i, y1 + dy * i, t);
        }

    }

    protected void spawnAt(float x, float y, float t) {
        // The cell is (0, 0) and rotation[2] is 0.
        writeVertex(x, y,
                speedX, speedY,
                accelX,accelY,
                t, pointSize,offsetX,offsetY,0,0,rotationStart,rotationSpeed,0);
    }

    protected void spawnAtRotated(float x, float y, float t, float orientation) {
        // Same record as spawnAt except rotation[2], which subclass shaders mix into their random
        // value so particles at one point can differ.
        writeVertex(x, y,
                speedX, speedY,
                accelX,accelY,
                t, pointSize,offsetX,offsetY,0,0,rotationStart,rotationSpeed,orientation);
    }

    /**
     * 添加粒子
     * @param x         手指滑动坐标X
     * @param y         手指滑动坐标Y
     * @param speedX    X轴速度
     * @param speedY    Y轴速度
     * @param accelX    X轴加速度
     * @param accelY    Y轴加速度
     * @param t         当前时刻
     * @param rank1     行数
     * @param rank3     列数
     * @param orientation  朝向
     */
    protected void addParticle(float x, float y, float speedX,
                               float speedY, float accelX, float accelY, float t, float rank1,float rank3, float orientation) {
        // Needs a non-null bean. rank1 and rank3 become ranks[2] and ranks[3], the row and column.
        // The row and column counts come from the bean's frame count and duration.
        writeVertex(x, y,
                speedX, speedY,
                accelX, accelY,
                t, bean.getTimestamp(),
                bean.getFrameCount(), bean.getDuration(),
                rank1, rank3,
                bean.getSpeed(),
                bean.getSpread(),
                orientation);
    }

    /**
     * 添加粒子
     * @param x             手指滑动坐标X
     * @param y             手指滑动坐标Y
     * @param speedX        X轴速度
     * @param speedY        Y轴速度
     * @param t             当前时刻
     * @param rank2         行数
     * @param rank3         列数
     * @param orientation   朝向
     */
    protected void addParticleAt(float x, float y, float speedX, float speedY,
                                     float t, float rank2, float rank3, float orientation) {
        // Acceleration comes from the bean's radius values instead of arguments. Otherwise it
        // matches addParticle, and it also needs a non-null bean.
        writeVertex(x, y, speedX, speedY,
                bean.getRadiusX(),
                bean.getRadiusY(),
                t, bean.getTimestamp(),
                bean.getFrameCount(),
                bean.getDuration(),
                rank2, rank3,
                bean.getSpeed(),
                bean.getSpread(),
                orientation);
    }

    protected void writeVertex(float x, float y, float speedX,
                               float speedY, float accelX, float accelY, float t, float a_time2,float rank0,float  rank1,float rank2,float rank3,float rotation0,float rotation1,float rotation2) {
        // The count saturates while writeIndex wraps, so once the ring is full every slot stays
        // drawn. With maxParticles 3, the fourth write goes to slot 0 and the count stays 3.
        if (particleCount < maxParticles) {
            particleCount++;
        }
        if (writeIndex == maxParticles) {
            writeIndex = 0;
        }
        // 15 floats per particle: position(2), speed(4), time(2), ranks(4), rotation(3)
        int start = writeIndex * 15;
        vertexData[start++] = x;
        vertexData[start++] = y;
        vertexData[start++] = speedX;
        vertexData[start++] = speedY;
        vertexData[start++] = accelX;
        vertexData[start++] = accelY;
        vertexData[start++] = t;
        vertexData[start++] = a_time2;
        vertexData[start++] = rank0;
        vertexData[start++] = rank1;
        vertexData[start++] = rank2;
        vertexData[start++] = rank3;
        vertexData[start++] = rotation0;
        vertexData[start++] = rotation1;
        vertexData[start++] = rotation2;
        writeIndex++;

        // writeIndex has already been advanced, so writeIndex - 1 is the slot just filled.
        vertexBuffer.updateRange(vertexData, (writeIndex - 1) * 15, 15);
    }

    @Override
    public void draw() {
        // Slots 0 to particleCount - 1 are exactly the filled ones, because writing starts at slot
        // 0 and wraps only after every slot is used. Expired particles are still drawn, and the
        // shaders must hide them.
        glDrawArrays(GLES20.GL_POINTS, 0, particleCount);
    }

    @Override
    public void setTime(float currentTime) {
        // glUniform1f applies to the program in use, so useProgram must come first. The texture is
        // bound on unit 0, which the never-set sampler uniform reads, since GL initialises
        // uniforms to 0.
        GLES20.glUniform1f(timeLocation, currentTime);
        glActiveTexture(GL_TEXTURE0);
        glBindTexture(GL_TEXTURE_2D, textureId);
    }

    @Override
    public void enableAttributes() {

        // Offsets are the float positions of each group within a record, and 60 is the byte stride
        // of 15 floats at 4 bytes each. Any change to writeVertex's layout must be mirrored here.
        vertexBuffer.setAttribute(0, positionLocation, 2,  60);
        vertexBuffer.setAttribute(2, speedLocation, 4,  60);
        vertexBuffer.setAttribute(6, timeAttribLocation, 2,  60);
        vertexBuffer.setAttribute(8, ranksLocation, 4, 60);
        vertexBuffer.setAttribute(12, rotationLocation, 3,60);

    }

    @Override
    public void disableAttributes() {
        if(vertexBuffer!=null) {
            vertexBuffer.disableAttribute(positionLocation);
            vertexBuffer.disableAttribute(speedLocation);
            vertexBuffer.disableAttribute(timeAttribLocation);
            vertexBuffer.disableAttribute(ranksLocation);
            vertexBuffer.disableAttribute(rotationLocation);
        }
    }

    /**
     * The index must stay within 0..maxParticles, or the next writeVertex indexes past vertexData.
     * Particles from the index on are dropped, so a rewind draws only those written again.
     */
    public void setWriteIndex(int index) {
        this.writeIndex = index;
        this.particleCount = index;
    }

}
