/*
 * Holds one shared, mutable count: GifDownloadAdapter shows no delete button on positions below
 * it.
 */
package com.videogo.slideshow.config;

public class DownloadConfig {

    public static int visibleCount = 0;
}
