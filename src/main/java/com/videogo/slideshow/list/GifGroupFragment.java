/*
 * Loads rows of the Gif_ResourceInfo table through a SqliteCursorLoader and shows them as Sticker
 * items in a grid. Loading starts in onActivityCreated. Each finished cursor is turned into a
 * fresh list by stickersOf and handed to the adapter, and a loader reset empties it. The grid
 * builder and stickersOf are also used by GifListFragment. The loader is built with
 * SYNC_ONLINE_GIF_SIGNAL_URI, the URI that page notifies after a delete.
 */
package com.videogo.slideshow.list;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.videogo.musiclibrary.content.SqliteCursorLoader;
import com.videogo.slideshow.database.LVGifSQLiteDBHelper;
import com.videogo.slideshow.sticker.Sticker;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's GIFs of one group in a three-column grid, each with its download button. Without a
 * group it shows every valid online GIF.
 */
public class GifGroupFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Key of the group argument; a missing or null value selects every group.
     */
    private static final String ARG_GROUP = "group";

    /**
     * Built with the fragment, not in onCreateView, so a recreated view gets the same adapter and
     * the data it already holds.
     */
    private final GifStickerAdapter adapter = new GifStickerAdapter();

    /**
     * group may be null, and onCreateLoader then uses the all-groups query.
     */
    public static Fragment newInstance(String group) {
        Fragment fragment = new GifGroupFragment();
        Bundle args = new Bundle();
        args.putString(ARG_GROUP, group);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return grid(inflater, adapter);
    }

    @Override
    public void onDestroyView() {
        // Taking the adapter off unregisters its download receiver, which goes with the page.
        ((RecyclerView) getView()).setAdapter(null);
        super.onDestroyView();
    }

    /** The three-column grid both GIF pages show. */
    static RecyclerView grid(LayoutInflater inflater, RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        // Three fixed columns with no span lookup, so the single placeholder row takes one cell.
        recyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 3));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Id 0 belongs to this fragment's own LoaderManager, so it does not clash with the id 0
        // used by the other page.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The arguments are read when the loader is created, so they must be set before
        // onActivityCreated, as newInstance does.
        String group = getArguments() == null ? null : getArguments().getString(ARG_GROUP);
        // Example: group "cats" gives (_group=? AND valid=1) with args {"cats"}, while null gives
        // every valid row that has a url, with no args.
        String selection = group == null ? "(url IS NOT NULL AND valid=1)" : "(_group=? AND valid=1)";
        String[] selectionArgs = group == null ? null : new String[]{group};
        // A null projection selects all columns, and rows come newest first by add_time.
        return new SqliteCursorLoader(getContext(), "Gif_ResourceInfo", null, selection, selectionArgs,
                null, "add_time DESC", LVGifSQLiteDBHelper.SYNC_ONLINE_GIF_SIGNAL_URI,
                LVGifSQLiteDBHelper.getInstance(getContext()));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Every reload replaces the whole list.
        adapter.setData(stickersOf(data));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.setData(null);
    }

    static List<Sticker> stickersOf(Cursor cursor) {
        List<Sticker> stickers = new ArrayList<>();
        // moveToFirst is false for an empty cursor, so the list stays empty and the adapter shows
        // its placeholder.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                stickers.add(Sticker.fromCursor(cursor));
            } while (cursor.moveToNext());
        }
        return stickers;
    }
}
