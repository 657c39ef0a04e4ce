/*
 * Geometry for one mesh. The defaults describe a triangle strip with 4 vertices, 2 triangles,
 * axisSize 2 and no vertex or UV data yet.
 */
package com.videogo.videoeditor.themejson;

/*
    特效材质movie数据结构
    注意这里的id决定了数据所在的初始位置
*/
public class LVThemeEffectMeshe {
    public int id = -1;
    public String draw_mode = "TRIANGLE_STRIP";
    public int firstIndex = 0;
    public int vertex_count = 4;
    public int triangle_count = 2;
    public float[] vertices = null;
    public float[] uv = null;

    public int axisSize = 2;
    public int normalized = 0;
    public int stride = 0;
    public int pointSize = 1;
}
