package org.ixtarix.instafilter;

public class ValueScaler {
  /**
   * Scale value from percent within [0, 100] to [0, 2]
   *
   * @param percent between [0, 100]
   * @return scaled value between [0, 2]
   */
  public static float percentToScale(int percent) {
    return lerpPercent(percent, 0, 2);
  }

  /**
   * Scale value from percent within [0, 100] to [min, max]
   *
   * @param percent between [0, 100]
   * @return scaled value between [min, max]
   */
  public static float lerpPercent(int percent, float min, float max) {
    // No clamping is applied: 50 maps to 1.0 for [0, 2], while 150 extrapolates to 3.0.
    return (max - min) * percent / 100f + min;
  }
}
