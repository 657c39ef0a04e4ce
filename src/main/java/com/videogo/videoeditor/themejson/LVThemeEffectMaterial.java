/*
 * Render settings for one effect material: texture and mask ids, a blend mode key, position,
 * rotate and scale arrays, colours and UV arrays. Both textureId and maskId default to -100, the
 * NO_TEXTURE value.
 */
package com.videogo.videoeditor.themejson;

public class LVThemeEffectMaterial {
    public  int id = -1;
    /**
     * This uses the same value as NO_TEXTURE but as a literal, so both must change together.
     */
    public int textureId = -100;    //-100->NO_TEXTURE

    public String blend = "blend_1_1"; //默认不透明

    public float maskScale[] = null;

    //给sceneDraw中使用，用来存储空间位置信息，该信息由控制器参与计算
    public float[] position = null; //0,1 -> x, y;  2->缩放

    //旋转信息
    public float[] rotate = null;   //0,1,2 -> x, y, z;
    //放缩信息
    public float[] scale = null;    //0,1,2 -> x, y;
    public int scaleType = 0;       //0 -> 按照比例进行放缩

    public int[] blendType = null;
    public float[] colors = null;

    public int overlayMode = 0;

    //在SVG中,需要纹理数据翻转时,则此值为1
    public int adjustTexture = 0;

    public int maskId = NO_TEXTURE;
    public int maskType = 0;
    public int maskScaleType = 0;

    public static final int NO_TEXTURE = -100;
    public float[] uv = null;
    public float[] maskUv = null;
    public int scaleWithRes = 0;

    public float[] cleanColors = null;//四分量颜色
}
