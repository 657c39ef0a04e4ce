/*
 * Wraps a list of MusicResource for lookup by index; a missing or empty list, or an out-of-range
 * index, returns null instead of throwing, and the size is 0 when there is no list.
 */
package com.videogo.musiclibrary.resource;

import android.util.Log;

import java.util.List;

public class MusicResList {
	
	private List<MusicResource> items;

	public MusicResource getItem(int location){
		if(items == null || items.size() == 0){
			Log.e("VMMusicResManager", "The Music List is empty!!!");
			return null;
		}
		if(location >= 0 && location < items.size()){
			return items.get(location);
		} else {
			return null;
		}
	}

	public int getSize(){
		if(items != null){
			return items.size();
		} else {
			return 0;
		}
	}
	
}
