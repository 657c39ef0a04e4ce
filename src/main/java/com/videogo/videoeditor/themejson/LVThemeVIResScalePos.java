/*
 * A public-field holder of a duration and an animation, which stay 0 and null until set.
 */
package com.videogo.videoeditor.themejson;

/**
 * A theme's scale-and-position animation for the clips, with the duration of its effect item.
 */
public class LVThemeVIResScalePos {
    public int duration;
    public LVThemeEffectAnimation animation;
}
