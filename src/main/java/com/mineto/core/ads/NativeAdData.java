/*
 * Exposes a native ad's AdChoices icon size, its link and a report of a tap.
 */
package com.mineto.core.ads;

/**
 * The AdChoices part of a loaded native ad.
 */
public interface NativeAdData {
    int getIconWidth();

    int getIconHeight();

    String getAdChoicesLink();

    void reportAdChoiceClick();
}
