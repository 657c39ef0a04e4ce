/*
 * A bare data holder whose public list stays null until it is assigned.
 */
package com.videogo.videoeditor.themejson;

import java.util.List;

/**
 * One screen of a theme effect in the theme JSON: the animations played on it.
 */
public class LVThemeEffectScreen {
    public List<LVThemeEffectAnimation> animations;
}
