/*
 * Shows a horizontal strip of filter thumbnails and reports the user's choices. initLayout, which
 * every constructor runs, reads each filter resource from a FilterList and gives every one the
 * same asset bitmap as its source. It then hands the array to a FilterAdapter set on a
 * VGHorizontalListView. Taps on an item go to the registered FilterItemClickListener and mark that
 * position selected, while taps on the bar itself go to onBarClick. setSelect highlights a filter
 * chosen elsewhere, and release detaches and frees the adapter.
 */
package com.pribelio.videogo.video.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.pribelio.videogo.video.FilterList;
import com.pribelio.videogo.video.preview.FilterAdapter;
import com.videogo.base.util.image.FileBitmaps;
import org.ixtarix.instafilter.resource.FilteredBitmapResource;

public class VGBottomFilterBar extends VGBaseBottomView {
	/**
	 * 滤镜列表
	 */
	private VGHorizontalListView listView;
	protected FilterAdapter filterAdapter;

	public interface FilterItemClickListener {
		
		/**
		 * 滤镜点击事件
		 * 
		 * @param filter
		 *            点击的滤镜
		 */
		public void onFilterSelected(FilteredBitmapResource filter);
		
		public void onBarClick();
	}
	
	/**
	 * Receives both item and bar clicks; while it is null, item taps neither report nor change the
	 * selection.
	 */
	private FilterItemClickListener clickListener2;
	private FilterList filterManager;
	private Bitmap defaultBitmap = null;

	public VGBottomFilterBar(Context context) {
		super(context);
		initLayout(context);
	}

	public VGBottomFilterBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public VGBottomFilterBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}
	
	public void setFilterItemClickListener(
			FilterItemClickListener clickListener) {
		clickListener2 = clickListener;
	}

	private void initLayout(Context context) {
		listView = new VGHorizontalListView(context, null);
		filterManager = new FilterList(getContext());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The filter is looked up by position in filterManager, which matches the adapter
				// only because the adapter array below is filled from filterManager in the same
				// order.
				FilteredBitmapResource filterRes = (FilteredBitmapResource) filterManager.getItem(position);
				if (filterRes != null && clickListener2 != null) {
					clickListener2.onFilterSelected(filterRes);
					filterAdapter.setSelectedIndex(position);
				}

			}
		});

		int len = filterManager.getCount();

		FilteredBitmapResource[] filterResourceArrays = new FilteredBitmapResource[len];

		// One bitmap is loaded and shared by every filter resource, so all thumbnails start from
		// the same picture.
		if (defaultBitmap == null || defaultBitmap.isRecycled()) {
				defaultBitmap = FileBitmaps.loadAssetBitmap(getResources(),
						"filter/mm.png");
		}

		for (int i = 0; i < len; i++) {
			filterResourceArrays[i] = (FilteredBitmapResource) filterManager
					.getItem(i);
			filterResourceArrays[i].setSourceBitmap(defaultBitmap);
		}

		filterAdapter = new FilterAdapter(getContext(),
				filterResourceArrays);

		listView.setAdapter(filterAdapter);

		addContentView(listView, 0, 0);

		// A click on the bar itself, rather than on an item, is forwarded as onBarClick.
		this.setOnClickListener(new DropDownClickListener() {

			@Override
			public void onDropDownClick() {

				if (clickListener2 != null) {
					clickListener2.onBarClick();
				}
			}
		});
	}
	
	public void setSelect(FilteredBitmapResource filter) {
		if (filterManager != null && filterManager.getCount() > 0) {
			// A filter not found in the list gives -1 and leaves the current selection unchanged.
			int index = filterManager.indexOf(filter);
			if (index > -1) {
				filterAdapter.setSelectedIndex(index);
			}
		}
	}
	
	/**
	 * After this the bar holds neither list nor adapter, and nothing here rebuilds them.
	 */
	public void release() {
		if (listView != null) {
			listView.setAdapter(null);
			listView = null;
		}
		if (filterAdapter != null) {
			filterAdapter.release();
			filterAdapter = null;
		}
	}
	

}
