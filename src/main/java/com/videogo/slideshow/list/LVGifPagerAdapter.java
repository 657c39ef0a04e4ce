/*
 * A fixed two-page fragment adapter. Page 0 is a GifListFragment for downloaded GIFs, and page 1
 * is a GifFragment for the store; each gets the fromHome flag. The last fragment of each kind that
 * getItem created is kept, and getGifListFragment returns the page-0 one.
 */
package com.videogo.slideshow.list;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.videogo.slideshow.gif.fragment.GifFragment;

import org.ixtarix.main.R;

public class LVGifPagerAdapter extends FragmentStatePagerAdapter {
    private final Context context;
    private GifListFragment gifListFragment;
    private GifFragment gifFragment;

    boolean fromHome = false;

    public LVGifPagerAdapter(Context context, FragmentManager fm, boolean isfromHome) {
        super(fm);
        this.context = context;
        this.fromHome = isfromHome;
    }

    @Override
    public Fragment getItem(int position) {
        // The bundle reaches only the GifFragment; GifListFragment gets the flag through
        // newInstance.
        Bundle args = new Bundle();
        args.putBoolean("is_fromhome", fromHome);
        switch (position) {
            case 0:
                gifListFragment = GifListFragment.newInstance(0, fromHome);
                return gifListFragment;
            // Every position other than 0 makes a GifFragment, and with a count of 2 that is
            // position 1.
            default:
                gifFragment = (GifFragment) GifFragment.instantiate(context, GifFragment.class.getName());
                gifFragment.setArguments(args);
                return gifFragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getResources().getString(R.string.text_downloaded);
            case 1:
                return context.getResources().getString(R.string.text_store);
            default:
                return super.getPageTitle(position);
        }
    }

    /**
     * Null until getItem(0) runs; fragments that FragmentStatePagerAdapter restores from saved
     * state do not pass through getItem.
     */
    public GifListFragment getGifListFragment() {
        return gifListFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
