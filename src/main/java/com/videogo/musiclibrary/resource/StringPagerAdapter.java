/*
 * Shows one MusicCategoryFragment per title string; setTitles refreshes the pager, and because
 * every page reports itself gone, all pages are rebuilt from the new titles.
 */
package com.videogo.musiclibrary.resource;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.videogo.musiclibrary.ui.MusicCategoryFragment;

public class StringPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    public StringPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(String[] titles){
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        if (titles == null) return null;
        return MusicCategoryFragment.newInstance(titles[position]);
    }

    @Override
    public int getCount() {
        if (titles == null) return 0;
        return titles.length;
    }

    @Override
    public long getItemId(int position) {
        // Position fills the high 32 bits and the title hash the low 32, so a different title at
        // the same position gets a new id and so a new fragment; a null title hashes as "null".
        return ((long) position << 32) | (String.valueOf(titles[position]).hashCode() & 0xffffffffL);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged rebuild all pages after
        // setTitles.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles == null) return "";
        return titles[position];
    }
}
