package org.ixtarix.lib.filter.gpu.magicfinger.effects;

/**
 * Spawns particles from touch input and draws them as GL points. setTime and draw act on the
 * current program, so useProgram must succeed first.
 */
public interface MagicRenderer {

    /**
     * 激活GLES20.glUseProgram图像绘制主程序
     */
    boolean useProgram();

    /**
     * 添加小球函数
     *
     * @param x1 滑动起点x坐标
     * @param y1 滑动起点y坐标
     * @param x2 滑动终点x坐标
     * @param y2 滑动终点y坐标
     */
    void spawn(float x1, float y1, float x2, float y2, float t);

    /**
     * 绘制程序
     */
    void draw();

    /**
     * 设置当前时间并绑定纹理
     */
    void setTime(float t);

    /**
     * 对每一个要加入的属性进行准备
     */
    void enableAttributes();

    /**
     * 禁用绘制过程中渲染的属性
     */
    void disableAttributes();
}
