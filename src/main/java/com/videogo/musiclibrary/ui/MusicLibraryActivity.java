/*
 * Gives the base screen its title and a MusicPagerAdapter of library pages, then calls initData
 * once the views are built. initData is empty here and can be overridden by subclasses.
 */
package com.videogo.musiclibrary.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;

import com.videogo.musiclibrary.R;
import com.videogo.musiclibrary.resource.MusicPagerAdapter;

/**
 * The music library: online, local and history pages. Picking music finishes it with the
 * BaseMusicLibraryFragment result extras.
 */
public class MusicLibraryActivity extends BaseLibraryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the pager and tabs already exist when a subclass fills its
        // data.
        initData();
    }

    /** Fills the library's database; the bundled tune is already installed by ResourceLoader. */
    protected void initData() {
    }

    @Override
    protected CharSequence getTitleString() {
        return getString(R.string.music_library_title);
    }

    @Override
    protected PagerAdapter getViewPagerAdapter() {
        return new MusicPagerAdapter(this, getSupportFragmentManager());
    }
}
