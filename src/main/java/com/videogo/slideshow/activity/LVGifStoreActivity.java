/*
 * Shows GIF categories as pager tabs. onCreate shows a progress dialog and starts loader 0. That
 * loader reads the _group column of Gif_ResourceInfo rows where the group is non-null and valid=1.
 * When the cursor arrives, its group names become the titles of the pager adapter made in
 * getViewPagerAdapter, and the dialog is dismissed.
 */
package com.videogo.slideshow.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.PagerAdapter;

import com.videogo.musiclibrary.content.SqliteCursorLoader;
import com.videogo.musiclibrary.ui.BaseLibraryActivity;
import com.videogo.slideshow.database.LVGifSQLiteDBHelper;
import com.videogo.slideshow.list.CategoryPagerAdapter;

import org.ixtarix.main.R;

public class LVGifStoreActivity extends BaseLibraryActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private CategoryPagerAdapter pagerAdapter;

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        loadGroups(loader, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTabMode(0);
        showProgressDialog();
        // Loader id 0 is the only loader here; initLoader reuses an existing loader with that id
        // instead of starting a new query.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected CharSequence getTitleString() {
        setTitle(R.string.title_gif);
        return getTitle();
    }

    @Override
    protected PagerAdapter getViewPagerAdapter() {
        pagerAdapter = new CategoryPagerAdapter(getSupportFragmentManager());
        return pagerAdapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader also gets "_group", "group_sort", the online-GIF sync URI and the shared
        // database helper, along with the table, column and filter.
        return new SqliteCursorLoader(this, "Gif_ResourceInfo", new String[]{"_group"}, "(_group IS NOT NULL AND valid=1)", null
                , "_group", "group_sort" , LVGifSQLiteDBHelper.SYNC_ONLINE_GIF_SIGNAL_URI
                , LVGifSQLiteDBHelper.getInstance(this));
    }

    public void loadGroups(Loader<Cursor> loader, Cursor c) {
        String[] groups = null;
        // A null or empty cursor leaves groups null, and setTitles then clears every page.
        if(c != null && c.getCount() > 0 && c.moveToFirst()) {
            int i = 0;
            groups = new String[c.getCount()];
            do {
                // Column 0 is the only projected column, _group, so each row gives one tab title.
                groups[i++] = c.getString(0);
            } while (c.moveToNext());
        }
        // If the adapter has not been created yet, the titles are dropped.
        if(pagerAdapter != null)
            pagerAdapter.setTitles(groups);
        // The dialog is dismissed whether or not any groups were found.
        dismissProgressDialog();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // After a reset the old cursor must not be used, so the pages are cleared.
        if(pagerAdapter != null)
            pagerAdapter.setTitles(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
