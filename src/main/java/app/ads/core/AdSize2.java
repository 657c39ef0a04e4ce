/*
 * Gives a banner's requested width and height to its adapter.
 */
package app.ads.core;

public interface AdSize2 {

    int getWidth();

    int getHeight();
}
