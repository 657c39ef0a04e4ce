/*
 * One effect resource holding lists of textures, materials, meshes and screens, the filter key it
 * registers under, and its paths. isAssertRes defaults to true.
 */
package com.videogo.videoeditor.themejson;

import java.util.List;

public class LVThemeEffectRes {
    public String name = null;
    public String iconName = null;

    //主题页面配套
    public List<LVThemeEffectTexture> textures;
    public List<LVThemeEffectMaterial> materials;
    public List<LVThemeEffectMeshe> meshes;
    public List<LVThemeEffectScreen> screens;

    public List<Object> paramsOfFilter;

    public String filterName = "ThemeFilter"; //插入drawPipe中的滤镜key

    public String parentPath = null;
    public String blendBitmap;
    public String gifPath;

    public boolean isAssertRes = true;
}
