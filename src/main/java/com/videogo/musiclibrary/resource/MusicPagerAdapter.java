/*
 * Supplies a pager with three music list pages, each a MusicListFragment built for its page index,
 * with titles read from string resources.
 */
package com.videogo.musiclibrary.resource;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.videogo.musiclibrary.R;
import com.videogo.musiclibrary.ui.MusicListFragment;

public class MusicPagerAdapter extends FragmentPagerAdapter {

	/** Page positions */
	public static  final int ONLINE_MUSIC = 0;
	public static final int LOCAL_MUSIC = 1;
	public static final int HISTORY_MUSIC = 2;

	private final Context mContext;

	/**
	 * Static and mutable: getCount reads it on every call, so a change applies to every instance
	 * at once.
	 */
	public static int sPagerCount = 3;

	public MusicPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		return MusicListFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		return sPagerCount;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		switch (position) {
			case ONLINE_MUSIC:
				return mContext.getResources().getString(R.string.online_music_title);
			case LOCAL_MUSIC:
				return mContext.getResources().getString(R.string.local_music_title);
			case HISTORY_MUSIC:
				return mContext.getResources().getString(R.string.history_music_title);
		}
		// Positions other than the three constants fall back to the base class title.
		return super.getPageTitle(position);
	}

}
