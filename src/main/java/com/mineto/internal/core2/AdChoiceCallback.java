/*
 * Read by AdChoiceOverlay: the position and url once when set, and openAdChoice on every icon tap.
 */
package com.mineto.internal.core2;

/**
 * Where the AdChoices icon sits (dp), the icon's image url, and what a tap on it opens.
 */
public interface AdChoiceCallback {
    int getAdChoiceX();

    int getAdChoiceY();

    String getAdChoiceUrl();

    void openAdChoice();
}
