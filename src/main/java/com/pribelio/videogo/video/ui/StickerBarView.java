/*
 * Builds and drives a sticker panel made of a paged area of sticker grids and a horizontal group
 * strip, and keeps the two in step. Nothing is wired until createView runs: it creates the
 * StickerManager that both adapters read, sets up the pager and strip, and hooks the store and
 * drop-down buttons to the outer listener. Swiping the pager scrolls and highlights the matching
 * group, and picking a group moves the pager. Sticker taps travel from each grid's item adapter
 * through StickerPagerAdapter to this class and then out to StickerBarListener. reload rebuilds
 * the manager and pager adapter while trying to keep the current page.
 */
package com.pribelio.videogo.video.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.videogo.base.resource.BaseResource;
import com.videogo.xlbsticker.stickerbar.StickerItem;
import com.videogo.xlbsticker.stickerbar.StickerManager;
import com.pribelio.videogo.R;

public class StickerBarView implements ViewPager.OnPageChangeListener, StickerGroupAdapter.StickerSelectListener,
        StickerGroupAdapter.GroupSelectListener {

    private ViewPager pager;
    private RecyclerView groupList;
    /**
     * Shared source of sticker groups for both the pager and the group strip; it is replaced on
     * reload.
     */
    private StickerManager stickerBar;
    private StickerPagerAdapter pagerAdapter;
    private StickerGroupAdapter groupAdapter;

    /**
     * Outer receiver for store, drop-down and sticker events; every call to it is null-checked, so
     * it may be left unset.
     */
    private StickerBarListener listener;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Page index and group index are treated as the same, so the page position is used directly as
     * the group position.
     */
    @Override
    public void onPageSelected(int position) {
        if (groupList != null) {
            groupList.scrollToPosition(position);
        }
        if (groupAdapter != null) {
            groupAdapter.setSelectedIndex(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Called by the group strip when a group is picked; if the page changes, the pager's own
     * onPageSelected callback then updates the strip's highlight.
     */
    @Override
    public void selectPage(int position) {
        if (null != pager) {
            pager.setCurrentItem(position);
        }
    }

    /**
     * Returns null without a context; otherwise inflates the panel, creates a new StickerManager
     * and builds both adapters on it. The click handlers read the listener at click time, so
     * setListener may be called before or after this.
     */
    public View createView(Context context, ViewGroup parent) {
        if (context == null) {
            return null;
        }
        stickerBar = new StickerManager(context);
        View view = LayoutInflater.from(context).inflate(R.layout.vg_video_sticker, parent, false);

        pager = (ViewPager) view.findViewById(R.id.stickers_container);
        pager.addOnPageChangeListener(this);
        pagerAdapter = new StickerPagerAdapter(stickerBar);
        pager.setAdapter(pagerAdapter);
        pagerAdapter.setSelectListener(this);

        groupList = (RecyclerView) view.findViewById(R.id.video_sticker_group);
        groupList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        groupAdapter = new StickerGroupAdapter(context, stickerBar);
        groupAdapter.setGroupSelectListener(this);
        groupList.setAdapter(groupAdapter);

        view.findViewById(R.id.sticker_store_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onStoreClick();
                }
            }
        });

        view.findViewById(R.id.sticker_drop_down_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onDropDownClick();
                }
            }
        });
        return view;


    }

    /**
     * Does nothing until createView has set up the pager. Builds a fresh StickerManager and pager
     * adapter, then clamps the old page index into the new group range; e.g. page 5 with 3 groups
     * becomes page 2. The group strip keeps its adapter but is pointed at the new manager and
     * refreshed.
     */
    public void reload(Context context) {
        if (pager != null) {
            // Saved before the adapter is swapped so the same page can be restored afterwards.
            int index = pager.getCurrentItem();
            stickerBar = new StickerManager(context);
            pagerAdapter = new StickerPagerAdapter(stickerBar);
            pager.setAdapter(pagerAdapter);
            pagerAdapter.setSelectListener(this);
            if(index<0){
                index = 0;
            }
            if(index>=stickerBar.getGroups().size()){
                index = stickerBar.getGroups().size()-1;
            }
            pager.setCurrentItem(index);
            if(groupAdapter!=null){
                groupAdapter.setStickerBar(stickerBar);
                groupAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Forwards a sticker chosen in any page's grid to the outer listener.
     */
    @Override
    public void onStickerSelected(BaseResource item, int sticker) {
        if(listener!=null){
            listener.onStickerSelected(item,sticker);
        }
    }

    /**
     * Callbacks to the host for the store button, the drop-down button and a sticker choice with
     * its resource and int value.
     */
    public interface StickerBarListener{
        void onStoreClick();

        void onStickerSelected(BaseResource item, int sticker);

        void onDropDownClick();

    }

    public void setListener(StickerBarListener listener) {
        this.listener = listener;
    }

    /**
     * Pager adapter that gives each sticker group its own page, a 4-column grid, and relays
     * sticker taps from all grids to one select listener.
     */
    public static class StickerPagerAdapter extends PagerAdapter implements StickerItemAdapter.StickerItemClickListener {


        private StickerGroupAdapter.StickerSelectListener selectListener;

        private StickerManager stickerBar;

        StickerPagerAdapter(StickerManager stickerBar) {
            this.stickerBar = stickerBar;
        }

        /**
         * One page per group; zero while no manager is set.
         */
        @Override
        public int getCount() {
            if (stickerBar != null) {
                return stickerBar.getGroups().size();
            }
            return 0;
        }


        /**
         * instantiateItem returns the page view itself as the key, so an identity check is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }


        /**
         * Creates and adds a RecyclerView for the page even when the position has no group, in
         * which case the grid has no adapter. The group at position is cast to StickerItem, so the
         * manager's groups must be of that type.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RecyclerView view = new RecyclerView(container.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(view);
            GridLayoutManager layoutManager = new GridLayoutManager(container.getContext(), 4);
            view.setLayoutManager(layoutManager);

            if (stickerBar != null && stickerBar.getGroups() != null && stickerBar.getGroups().size() > 0 && position < stickerBar.getGroups().size()) {

                StickerItem item = (StickerItem) stickerBar.getGroups().get(position);
                StickerItemAdapter adapter = new StickerItemAdapter(item);
                adapter.setClickListener(this);

                view.setAdapter(adapter);
            }
            return view;
        }

        /**
         * Only View keys are removed, which matches what instantiateItem returns.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public void onStickerSelected(BaseResource item, int sticker) {
            if(selectListener!=null){
                selectListener.onStickerSelected(item,sticker);
            }
        }

        public void setSelectListener(StickerGroupAdapter.StickerSelectListener selectListener) {
            this.selectListener = selectListener;
        }
    }
}
