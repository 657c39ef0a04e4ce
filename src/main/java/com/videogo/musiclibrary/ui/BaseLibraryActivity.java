/*
 * Builds a screen with a title and a pager of tabs, taking both from subclass hooks that onCreate
 * calls once, right after it sets the layout. The tab strip is bound to the pager, so the tabs
 * follow the adapter's pages. One non-cancelable progress dialog is created on first use and
 * reused after that. onDestroy dismisses it so it is not left showing on a finished activity.
 */
package com.videogo.musiclibrary.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.videogo.musiclibrary.R;

/**
 * A titled screen of tabbed pages. Subclasses give the title and the pager adapter.
 */
public abstract class BaseLibraryActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    private ProgressDialog progressDialog;

    /**
     * Called once from onCreate, after the layout is set.
     */
    protected abstract CharSequence getTitleString();

    /**
     * Called once from onCreate; the tab strip takes its tabs from this adapter's pages.
     */
    protected abstract PagerAdapter getViewPagerAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity_library);
        ((TextView) findViewById(R.id.library_title)).setText(getTitleString());
        ViewPager viewPager = findViewById(R.id.library_pager);
        viewPager.setAdapter(getViewPagerAdapter());
        tabLayout = findViewById(R.id.library_tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /** TabLayout.MODE_SCROLLABLE (0) or TabLayout.MODE_FIXED (1). */
    protected void setTabMode(int mode) {
        // Works only after onCreate, since tabLayout is assigned there and is null before.
        tabLayout.setTabMode(mode);
    }

    protected void showProgressDialog() {
        // Created on the first show and reused, so repeated shows do not stack dialogs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.music_library_loading));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden, so onDestroy can
        // call it every time.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, while the activity still owns the dialog's window.
        dismissProgressDialog();
        super.onDestroy();
    }
}
