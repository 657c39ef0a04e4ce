package org.ixtarix.slideshow.item;

import com.videogo.base.resource.LocalResource;

import org.ixtarix.lib.sticker.base.BaseSticker;

public class SlideItem  {

	public BaseSticker sticker;
	public LocalResource resource;

	public boolean hidden = false;// 是否隐藏
	/**
	 * SlideManager files layer 1 as front, layer 2 as back, and any other value as pending.
	 */
	public int layer = 1;
	
	public int id = 0;
	public int left = 0;
	public int top = 0;
	
	public float alpha = 0f;
	public float scale = 1f;
	/** The span of the timeline the sticker shows in, as fractions of the play time. */
	public float startRatio = 0f;
	public float endRatio = 1f;

}
