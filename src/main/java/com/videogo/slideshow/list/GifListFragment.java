/*
 * Lists the rows whose download_state is 0 in the shared three-column grid, taking taps and long
 * presses through a RecyclerItemTouchListener. The deleteMode flag follows the adapter's delete
 * toggle. A long press flips both. While it is on, a tap deletes the GIF's file and sets its row
 * back to download_state 2 instead of passing the sticker to the activity. After the write the
 * signal URI that both pages' loaders are built with is notified.
 */
package com.videogo.slideshow.list;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.videogo.musiclibrary.content.SqliteCursorLoader;
import com.videogo.slideshow.config.DownloadConfig;
import com.videogo.slideshow.database.LVGifSQLiteDBHelper;
import com.videogo.slideshow.sticker.Sticker;

import java.io.File;

/**
 * The downloaded page: the preset and downloaded GIFs. A tap hands the GIF to the host activity; a
 * long press toggles delete mode, in which a tap deletes a GIF past the first
 * DownloadConfig.visibleCount.
 */
public class GifListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, ItemClickListener {

    /** Implemented by the activity that puts the chosen GIF on the video. */
    public interface OnGifSelectedListener {
        void onGifSelected(Sticker sticker);
    }

    private final GifDownloadAdapter adapter = new GifDownloadAdapter();
    /**
     * Set only from toggleShowDelete's return value, so it stays in step with what the adapter
     * shows.
     */
    private boolean deleteMode;

    /**
     * Both arguments are ignored, so every instance is the same.
     */
    public static GifListFragment newInstance(int page, boolean fromHome) {
        return new GifListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = GifGroupFragment.grid(inflater, adapter);
        // Gestures are caught on the RecyclerView itself and reported with adapter positions.
        recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(inflater.getContext(), this));
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sorted by _id so a row keeps the same position between reloads, which the visibleCount
        // guard in onItemClick depends on.
        return new SqliteCursorLoader(getContext(), "Gif_ResourceInfo", null, "(download_state=0)", null,
                null, "_id", LVGifSQLiteDBHelper.SYNC_ONLINE_GIF_SIGNAL_URI,
                LVGifSQLiteDBHelper.getInstance(getContext()));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.setData(GifGroupFragment.stickersOf(data));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.setData(null);
    }

    /**
     * Nothing happens on touch; only clicks and long clicks act.
     */
    @Override
    public void onItemTouched(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        // The placeholder row and positions outside the data give null, so such taps do nothing.
        Sticker sticker = (Sticker) adapter.getItem(position);
        if (sticker == null) {
            return;
        }
        if (deleteMode) {
            // The first visibleCount positions are kept: with visibleCount 4, a tap at position 3
            // is ignored and one at 4 deletes.
            if (position >= DownloadConfig.visibleCount) {
                delete(sticker);
            }
        } else if (getActivity() instanceof OnGifSelectedListener) {
            ((OnGifSelectedListener) getActivity()).onGifSelected(sticker);
        }
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder holder, int position) {
        // The toggle does not read an item, so it also works on the placeholder row.
        deleteMode = adapter.toggleShowDelete();
    }

    /** Removes the file; the GIF goes back to the store as not downloaded. */
    private void delete(Sticker sticker) {
        // The result is not checked, so the row is updated even when the file was already missing.
        new File(sticker.getFilePath()).delete();
        SQLiteDatabase db = LVGifSQLiteDBHelper.getInstance(getContext()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.putNull("_data");
        values.put("download_state", 2);
        // Every row whose _data equals this file's path is reset, and state 2 takes it out of this
        // page's download_state=0 query.
        db.update("Gif_ResourceInfo", values, "(_data=?)", new String[]{sticker.getFilePath()});
        // The change is signalled after the update has been written.
        getContext().getContentResolver().notifyChange(LVGifSQLiteDBHelper.SYNC_ONLINE_GIF_SIGNAL_URI, null);
    }
}
