/*
 * Builds a library page whose music_mode argument, a MusicPagerAdapter position, chooses both its
 * query and its loader id.
 */
package com.videogo.musiclibrary.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * The library page for one MusicPagerAdapter position.
 */
public class MusicListFragment extends BaseMusicLibraryFragment {

    public static Fragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("music_mode", page);
        MusicListFragment fragment = new MusicListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
