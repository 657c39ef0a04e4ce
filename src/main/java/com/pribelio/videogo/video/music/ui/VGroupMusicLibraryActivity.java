/*
 * Music library screen that initialises VGRemoteDataSource with this activity and pages through
 * VGroupMusicLibraryFragment instances built by VGroupMusicModePagerAdapter.
 */
package com.pribelio.videogo.video.music.ui;

import android.support.v4.view.PagerAdapter;

import com.pribelio.videogo.video.music.data.VGRemoteDataSource;
import com.videogo.musiclibrary.ui.MusicLibraryActivity;

public class VGroupMusicLibraryActivity extends MusicLibraryActivity {

    @Override
    protected void initData() {
        VGRemoteDataSource.initDataSource(this);
    }

    @Override
    protected PagerAdapter getViewPagerAdapter() {
        return new VGroupMusicModePagerAdapter(this, getSupportFragmentManager());
    }
}
