/*
 * Holds the default output width, 720, as a non-final public static that any code may change.
 */
package org.ixtarix.slideshow.save;

/**
 * The saved video's default width, as VideoConvertParam.outputWidth.
 */
public class VideoParam {
	public static int VIDEO_WIDTH = 720;
}
