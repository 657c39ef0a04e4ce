/*
 * Callback that receives a Bitmap once it has been loaded.
 */
package com.videogo.base.resource;

import android.graphics.Bitmap;

public interface BitmapListener {
	/**
	 * 数据回调
	 */
	public void onBitmapLoaded(Bitmap bm);
}
