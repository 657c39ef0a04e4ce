/*
 * A ListView whose rows each hold a VMExpandableLayoutItem, found by a tag equal to that class's
 * name. A click on a row whose resource has download state 0 collapses the other visible rows and
 * toggles the clicked one. On expanding, it moves one shared MusicPlayAnimationView into that
 * row's head_gif_layout and hides that row's duration text. The clicked adapter position is kept
 * in selectedPosition, and the inner scroll listener reads it while scrolling to close other rows
 * and reopen the selected one. Listener callbacks report a selection change, the moment before a
 * toggle, and each expansion.
 */
package com.videogo.musiclibrary.ui.expandablelist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.videogo.base.util.DisplayUtil;
import com.videogo.musiclibrary.R;
import com.videogo.musiclibrary.resource.MusicResList;
import com.videogo.musiclibrary.resource.MusicResource;
import com.videogo.musiclibrary.ui.MusicPlayAnimationView;

public class VMExpandableLayoutListView extends ListView {
	
	/**
	 * Adapter position of the last row clicked with download state 0, and -1 before any such
	 * click; it is a boxed Integer, so the comparison below uses equals.
	 */
	protected Integer selectedPosition = -1;
	
	ExpandableLayoutListViewListener listener;
	MusicPlayAnimationView animationView;
	private MusicResList resourceManager;

	// Interface for events
	public interface ExpandableLayoutListViewListener {
		public void onItemExpanded(int position);
        public void onSelectionChanged(int position);
		public void onBeforeExpand();
	}
	
	public void setOnExpandableLayoutListViewListener(ExpandableLayoutListViewListener listner) {
		this.listener = listner;
	}

	public VMExpandableLayoutListView(Context context) {
		super(context);
		setOnScrollListener(new ExpandableLayoutScrollListener());
	}

	public VMExpandableLayoutListView(Context context, AttributeSet attr) {
		super(context, attr);
		setOnScrollListener(new ExpandableLayoutScrollListener());
	}

	public VMExpandableLayoutListView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		setOnScrollListener(new ExpandableLayoutScrollListener());
	}
	
	@Override
	public boolean performItemClick(View view, int position, long id) {
		Log.d("MusicSQLite", "performItemClick: pos" + position);
		// With no resource list set, the click goes straight to the ListView and no row is
		// expanded or collapsed.
		if(resourceManager == null) {
            Log.d("MusicSQLite", "performItemClick: resoure manager is null");
            return super.performItemClick(view, position, id);
        }
		MusicResource musicRes = resourceManager.getItem(position);
		// A resource with a non-zero download state skips selection and expanding; state 0, or a
		// null item, goes on.
		if(musicRes != null && musicRes.getDownloadState() != 0) {
			Log.d("MusicSQLite", "performItemClick: status " + resourceManager.getItem(position).getDownloadState());
			return super.performItemClick(view, position, id);
		}
        // For example, with selectedPosition 3, a click on 5 fires onSelectionChanged(5), and a
        // second click on 5 does not fire it again.
        if(!selectedPosition.equals(position) && listener != null) {
            listener.onSelectionChanged(position);
        }
        selectedPosition = position;
        // Collapse all other items
        for (int i = 0; i < this.getChildCount(); i++) {
        	// Child indices count from the first visible row: with first visible 10 and position
        	// 12, child 2 is the clicked row and is skipped.
        	if(i != position - this.getFirstVisiblePosition()) {
        		((VMExpandableLayoutItem)this.getChildAt(i).findViewWithTag(VMExpandableLayoutItem.class.getName())).hide();
        	}
		}
        
        if (listener != null) {
        	listener.onBeforeExpand();
        }
        // Collapse/expand the clicked item
        VMExpandableLayoutItem item = (VMExpandableLayoutItem)this.getChildAt(position - this.getFirstVisiblePosition()).findViewWithTag(VMExpandableLayoutItem.class.getName());
        // A second click on an open row closes it, and selectedPosition stays on that row.
        if(item.isOpened())
        {
        	item.hide();
        	
        }
        else 
        {
        	item.show();

            if (listener != null) {
            	listener.onItemExpanded(position);
            }

			if (animationView != null) {
				// The animation view can have only one parent, so it is removed from its previous
				// row first, and that row's duration text is shown again.
				ViewGroup parent = (ViewGroup) animationView.getParent();
				if (parent != null) {
					parent.removeView(animationView);
					TextView mdTime = (TextView) parent.findViewById(R.id.music_duration);
					if (mdTime != null) {
						mdTime.setVisibility(View.VISIBLE);
					}
				}
				animationView.setVisibility(View.VISIBLE);
				ViewGroup layout = (ViewGroup) view.findViewById(R.id.head_gif_layout);
				if (layout != null) {
					// The add is skipped when the view already sits in this layout. Otherwise it
					// fills the layout, left and vertically centered, offset 5dp from the left and
					// 3dp from the top.
					if (layout.indexOfChild(animationView) < 0) {
						FrameLayout.LayoutParams asLP = new FrameLayout.LayoutParams(-1, -1);
						asLP.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
						asLP.leftMargin = DisplayUtil.dp2px(getContext(), 5f);
						asLP.topMargin = DisplayUtil.dp2px(getContext(), 3f);
						layout.addView(animationView, asLP);
					}
					TextView mdTime = (TextView) layout.findViewById(R.id.music_duration);
					if (mdTime != null) {
						mdTime.setVisibility(View.INVISIBLE);
					}

				}

			}
        }
		// All three return paths end in the normal item click, so the ListView's own item-click
		// handling still runs.
		return super.performItemClick(view, position, id);
	}

	public void setMusicPlayAnimationView(MusicPlayAnimationView animationView) {
		this.animationView = animationView;
	}

	public void setMusicResManager(MusicResList resourceManager) {
		this.resourceManager = resourceManager;
	}

	public class ExpandableLayoutScrollListener implements AbsListView.OnScrollListener {
		
        /**
         * Starts idle, so onScroll changes nothing until a scroll state is reported.
         */
        private int scrollState = SCROLL_STATE_IDLE;

		public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.scrollState = scrollState;
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	        // Acts only while the list is being dragged or flung; onScroll calls made while idle
	        // leave the rows as they are.
	        if (scrollState != SCROLL_STATE_IDLE) {
	            // collapse expanded items other than the selected one, reopen the selected one unless the user closed it
	            for (int i = 0; i < VMExpandableLayoutListView.this.getChildCount(); i++) {
	                 VMExpandableLayoutItem expandableLayout = (VMExpandableLayoutItem)VMExpandableLayoutListView.this.getChildAt(i).findViewWithTag(VMExpandableLayoutItem.class.getName());
	                 if(expandableLayout.isOpened()) {
	                     // For example, with selectedPosition 7 and first visible 5, child 2 stays
	                     // open and every other open child is closed with hideNow.
	                     if (i != selectedPosition - VMExpandableLayoutListView.this.getFirstVisiblePosition()) {
	                         expandableLayout.hideNow();
	                     }
	                 } else if (!expandableLayout.getCloseByUser()) {
	                	 if (!expandableLayout.isOpened() && i == selectedPosition - VMExpandableLayoutListView.this.getFirstVisiblePosition()) {
	                		 expandableLayout.showNow();
	                	 }

	                 }
	            }
	        }
        }
}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
	    // The constructors install an ExpandableLayoutScrollListener, and any other kind of
	    // listener throws IllegalArgumentException, so the scroll collapse logic cannot be
	    // replaced.
	    if (l instanceof ExpandableLayoutScrollListener) {
	        super.setOnScrollListener(l);
	    } else {
	        throw new IllegalArgumentException("OnScrollListner must be an OnExpandableLayoutScrollListener");
	    }
	}

}
