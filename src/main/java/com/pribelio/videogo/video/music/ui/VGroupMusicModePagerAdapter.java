/*
 * Pager adapter that passes each page position straight through as the music mode of a new
 * VGroupMusicLibraryFragment and shows one page fewer than its base adapter.
 */
package com.pribelio.videogo.video.music.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.videogo.musiclibrary.resource.MusicPagerAdapter;

public class VGroupMusicModePagerAdapter extends MusicPagerAdapter {
    public VGroupMusicModePagerAdapter(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        return VGroupMusicLibraryFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Drops the base adapter's last position. For example, a base count of 3 yields pages for
        // modes 0 and 1.
        return super.getCount() - 1;
    }
}
