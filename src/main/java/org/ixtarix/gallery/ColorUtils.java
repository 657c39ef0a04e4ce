/*
 * Parses a color string with Android's Color, adding a missing leading '#'.
 */
package org.ixtarix.gallery;

import android.graphics.Color;

public class ColorUtils
{
  public static int parseColor(String color)
  {
    if (!color.startsWith("#"))
      color = "#" + color;
    return Color.parseColor(color);
  }
}
