/*
 * Texture source entry: its file, its size (1024 by 1024 by default) and a sprite grid of one row
 * and one column by default.
 */
package com.videogo.videoeditor.themejson;

public class LVThemeEffectTexture {
    public int id = -100;
    public String name = null;
    public String fileName = null;//纹理数据来源至哪个文件,需要完整路径

    public int width = 1024;
    public int height = 1024;

    //如果该纹理是精灵图,剪切信息决定每张纹理的UV区间
    public int rows = 1;
    public int cols = 1;

}
