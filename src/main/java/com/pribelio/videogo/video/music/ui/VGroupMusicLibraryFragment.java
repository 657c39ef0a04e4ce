/*
 * Music library page that reuses the base fragment, hides its fl_button view, and backs loader 0
 * and the SQLite helper hook with VGMaterialsSQLHelper. Any other loader id and every load result
 * go through the base class unchanged.
 */
package com.pribelio.videogo.video.music.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribelio.videogo.R;
import com.pribelio.videogo.video.music.data.VGMaterialsSQLHelper;
import com.videogo.musiclibrary.helper.SyncUris;
import com.videogo.musiclibrary.content.SqliteCursorLoader;
import com.videogo.musiclibrary.ui.BaseMusicLibraryFragment;

public class VGroupMusicLibraryFragment extends BaseMusicLibraryFragment {

    /**
     * Build fragments through this factory so that musicMode travels in the arguments bundle under
     * the music_mode key and survives re-creation by the framework.
     */
    public static VGroupMusicLibraryFragment newInstance(int musicMode) {
        Bundle args = new Bundle();
        args.putInt("music_mode", musicMode);
        VGroupMusicLibraryFragment fragment = new VGroupMusicLibraryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.fl_button).setVisibility(View.GONE);
        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loader 0 reads downloaded music from the app's own materials database
        if (0 == id) {
            // Queries the DownloadMusic table ordered by title_key, with every filter argument
            // left null, through a fresh VGMaterialsSQLHelper.
            return new SqliteCursorLoader(getContext(), "DownloadMusic", null, null, null, null, "title_key", SyncUris.SYNC_SIGNAL_URI, new VGMaterialsSQLHelper(getContext()));
        }
        return super.onCreateLoader(id, args);
    }

    @Override
    protected SQLiteOpenHelper createSQLiteHelper() {
        return new VGMaterialsSQLHelper(getContext());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        super.onLoadFinished(loader, cursor);
    }
}
