/*
 * Plain data holder for one filter choice. The instance initializer sets intensity to 0,
 * filterType to -1 and selected to false.
 */
package com.videogo.videoeditor.filter;

import android.graphics.Bitmap;

public class FilterItem {
	public FilterItem(){
		
	}


	public Bitmap thumbnail;
	public int intensity;
	public String name;
	public int filterType;
	public boolean selected;
	{
		intensity=0;
		name=null;
		filterType=-1;
		selected=false;
	}
	
}
