/*
 * One timed effect entry in a theme: its type and name, a start and end window in ms, a duration,
 * the resource folder and config file name, and the parsed resource. endMs defaults to 9999999,
 * duration to 1000 and jsonFileName to config.json.
 */
package com.videogo.videoeditor.themejson;

public class LVThemeEffectItem {
    public int id = -1;


    public int effectType = 3;
    public String effectName = null;
    public int startMs = 0;
    public int endMs = 9999999;
    public int duration = 1000;
    public String resPath = null;
    public int startEndType = 1;//假如为0,则每个item数据唯一,为1则前后图共用

    public int transEffectType = 0;
    public int transUseType = 0;

    public LVThemeEffectRes effectRes;//用于保存当前解析的文件,一个json定义一个effect资源

    public float[] bgColor = null;//背景颜色

    public String jsonFileName = "config.json";
    public int resScaleTransForType = 0;
    public int needAllocBufferCnt = 0;//0->不分配临时缓冲,1->分配2号,2->分配每个screen自己的
}
