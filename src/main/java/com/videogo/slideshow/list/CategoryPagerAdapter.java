package com.videogo.slideshow.list;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.Arrays;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

    private String[] titles;
    public CategoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // With null titles, getCount is 0, so no page should be requested.
        if(titles == null)
            return null;
        return GifGroupFragment.newInstance(titles[position]);
    }

    @Override
    public int getCount() {
        if(titles == null)
            return 0;
        return titles.length;
    }

    /**
     * The array is kept as given, and each entry becomes one GifGroupFragment page. Null clears
     * all pages; new groups rebuild them.
     */
    public void setTitles(String[] titles) {
        // A reload with the same groups keeps the pages, and the downloads that they follow.
        if (Arrays.equals(this.titles, titles)) {
            return;
        }
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(titles != null && position < titles.length)
            return titles[position];
        return super.getPageTitle(position);
    }

}
