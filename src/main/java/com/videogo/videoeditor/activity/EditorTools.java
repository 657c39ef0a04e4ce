package com.videogo.videoeditor.activity;

/**
 * 编辑界面的工具
 */
public class EditorTools {
    /**
     * Reordering these constants changes their ordinal() values.
     */
    public enum EditorTool {
        Theme, // 换主题
        Effect, // 添加特效
        Effect_Edit, // 特效编辑
        Audio, // 添加音频
        Gif,
        Sticker, // 添加贴纸
        Text, //  添加文字
        MainEditBtn, // 主编辑按钮
        Time, // 时间
        FitBg, // 适配背景
        Cut, // 裁切
        Background, // 背景
    }
}
