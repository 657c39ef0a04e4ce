package com.videogo.slideshow.gif.fragment;

import com.videogo.slideshow.list.GifGroupFragment;

/**
 * The store page of the GIF pager: every valid online GIF, of all groups.
 */
public class GifFragment extends GifGroupFragment {
}
