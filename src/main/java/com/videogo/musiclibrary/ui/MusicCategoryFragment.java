/*
 * Lists the DownloadMusic rows whose album equals the category passed to newInstance, in id order.
 * Only the loader changes, so playback, cutting and add behave as on the other pages. No
 * music_mode argument is set, so the base class uses the online mode as the loader id.
 */
package com.videogo.musiclibrary.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;

import com.videogo.musiclibrary.content.SqliteCursorLoader;
import com.videogo.musiclibrary.helper.SyncUris;

/**
 * The library's music of one category, the album it is recorded under.
 */
public class MusicCategoryFragment extends BaseMusicLibraryFragment {

    public static Fragment newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("category", title);
        MusicCategoryFragment fragment = new MusicCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Reads the category from the arguments, so instances must come from newInstance.
        return new SqliteCursorLoader(getContext(), "DownloadMusic", null, "album=?",
                new String[]{getArguments().getString("category")}, null, "id", SyncUris.SYNC_SIGNAL_URI, createSQLiteHelper());
    }
}
