/*
 * Public-field data shape for one particle effect animation, with no behaviour of its own. It
 * points to a material and a mesh by id and holds colour channel arrays with matching position
 * stops. It also holds per-time-point translate, scale and rotate arrays, and the start values and
 * variances for generated particles.
 */
package com.videogo.videoeditor.themejson;

/*
    特效粒子系统movie数据结构
*/
public class LVThemeEffectAnimation {
    public String name = null;

    public int materialId = 0;
    /**
     * Defaults to -1, while materialId defaults to 0.
     */
    public int mesheId = -1;

    public int drawTo = 0;

    //粒子生成方式，需要通过传入图片生成的特效，将传入图片的RGB统一转换为该区域粒子的RGB，透明度使用传入图片经处理后的透明度值；
    public int inputTex = 0;

    public int notDrawSrc = 0; //不画原图，一般用于像岚雾那样的全屏特效

    //所有的数组，默认支持4个元素
    public float[] colorR;
    public float[] colorG;
    public float[] colorB;
    public float[] colorA;

    public float[] maskColorA;

    //对应颜色所在的比例，在colorR/G/B/A=4 时,前三个范围是[0 , 0.1],最后一个是[0,1]
    public float[] index_pos;


    //一些粒子效果间裂层次感
    public float[] split_pos;
    public int[] split_time;
    public int[] split_speed;

    //用来计算movie放缩和旋转时的中心点,默认为整个movie的中心点
    public int transCenterType = 1;
    public int scaleCenterType = 0;
    public int rotateCenterType = 0;

    //粒子生成一些基本数据
    public int snowCnt = 0; //最多堆叠多少个雪花
    /**
     * Each start value has a matching Var field. All default to zero except startAlpha at 1.0 and
     * startScale at 0.1.
     */
    public float startX = 0;
    public float startY = 0;
    public float startXVar = 0;
    public float startYVar = 0;
    public float startAngle = 0;
    public float angleVar = 0;
    public float startAlpha = 1.0f;
    public float alphaVar = 0;
    public float startScale = 0.1f;
    public float scaleVar = 0;
    public float startRotate = 0;
    public float rotateVar = 0;
    public float startMoveSpeed = 0;
    public float moveSpeedVar = 0;
    public float startRotateSpeed = 0;
    public float rotateSpeedVar = 0;
    public float startAlphaSpeed = 0;
    public float alphaSpeedVar = 0;

    //svg中定义好每一个时间点t的初速度和加速度，float的rand数据随机为+-1
    public float[] transX;
    public float[] transY;
    public float[] transZ;

    public float[] scaleX;
    public float[] scaleY;
    public float[] scaleZ;

    public float[] rotateX;
    public float[] rotateY;
    public float[] rotateZ;

    //雪花的一些基本数据决定变化出现频度
    public int[] snowMaterials;

    //二维数组，分别存储各顶点的基本位置变化
    public float[][] pointMoveX;
    public float[][] pointMoveY;

}
