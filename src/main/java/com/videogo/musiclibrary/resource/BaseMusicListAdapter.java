/*
 * Renders each music entry as an expandable row and forwards the row's button, seek-bar and close
 * events to one OnMusicActionListener. getView binds a freshly inflated or recycled row in steps:
 * title and duration text, the shared cut-view thumb bitmap, the open or closed state of the
 * selected row, one MusicPlayAnimationView moved into whichever row is selected, and download
 * controls chosen by the entry's source and download state. Positions reach the add-button handler
 * as decimal strings stored in view tags. Subclasses swap the data source by overriding getCount,
 * getItem and hasMusicList, which getView checks before binding anything.
 */
package com.videogo.musiclibrary.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.videogo.base.util.DisplayUtil;
import com.videogo.musiclibrary.R;
import com.videogo.musiclibrary.ui.MusicPlayAnimationView;
import com.videogo.musiclibrary.ui.RoundProgressBar;
import com.videogo.musiclibrary.ui.VMMusicCutView;
import com.videogo.musiclibrary.ui.expandablelist.VMExpandableLayoutItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类用了两个自定义的view来实现具体的功能, 一个是VMMusicCutView, 另一个
 * 是MusicPlayAnimationView.
 */
public class BaseMusicListAdapter extends BaseAdapter {

	/**
	 * Music Action Listener(From MusicCutView)
	 */
	public interface OnMusicActionListener extends VMMusicCutView.OnMusicCutViewListener{
		void onMusicAddBtnClick(int position);
		void onMusicDownBtnClick(int position);
		void onMusicItemClose(int position);
	}

	/**
	 * Shared by the add button and its container; the clicked view's tag must hold the row
	 * position as a decimal string, as getView sets it, or Integer.valueOf throws.
	 */
	public class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(listener != null){
				int position = Integer.valueOf((String)v.getTag());
				listener.onMusicAddBtnClick(position);
			}
		}
	}

	/**
	 * Looks up the listener when the event fires, so a listener set after the row was bound still
	 * receives cut-view events; events are dropped while it is null.
	 */
	public class CutViewListener implements VMMusicCutView.OnMusicCutViewListener{

		@Override
		public void onMusicCutViewSeekBarChanged(int pos, int seek, boolean leftFlag) {
			if(listener != null){
				listener.onMusicCutViewSeekBarChanged(pos,seek,leftFlag);
			}
		}

		@Override
		public void onMusicCutViewPlayBtnClick() {
			if(listener != null){
				listener.onMusicCutViewPlayBtnClick();
			}
		}
	}

	private MusicResList musicList;

	private OnMusicActionListener listener;

	private Context context;
	
	/**
	 * Row whose expansion, cut view and animation follow expanded and playing; -1 matches no
	 * position, so every row binds as unselected.
	 */
	private int selectedPosition = -1;

	/**
	 * A single view instance that getView adds to the selected row's head_gif_layout and removes
	 * from rows that are bound as unselected.
	 */
	private MusicPlayAnimationView playAnimView;

	private boolean playing = false;

	private boolean expanded = false;

	/**
	 * Decoded once and handed to every row's cut view; decoded again only when it is missing or
	 * has been recycled.
	 */
	private Bitmap  thumbBitmap= null;

	private View  expandedView=null;

	/**
	 * Gets each row view inflated here; a recycled row is not added a second time.
	 */
	private List<View> itemViews = new ArrayList<View>();

	public BaseMusicListAdapter(Context cx){
		context = cx;
	}

	public void setOnMusicActionListener(OnMusicActionListener l){
		listener = l;
	}

	@Override
	public int getCount() {
		if(musicList != null){
			return musicList.getSize();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if(musicList != null){
			return musicList.getItem(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Returns null rather than a row while there is no context or, per the overridable
		// hasMusicList, no data.
		if(context == null) return null;
		if(!this.hasMusicList()) return null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.vm_expandable_list_row_online, parent, false);
			itemViews.add(convertView);
		}
		// Rewritten on every bind because a recycled view may still carry the position it showed
		// before.
		convertView.setTag(""+position);

		MusicResource mr = (MusicResource)getItem(position);
		if(thumbBitmap==null || thumbBitmap.isRecycled()){
			thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vm_double_seekbar_thumb);
		}
		final VMExpandableLayoutItem item = (VMExpandableLayoutItem) convertView.findViewById(R.id.row);
		if(item != null) {

			item.position = position;
			item.setOnExpandableLayoutItemListener(new VMExpandableLayoutItem.OnExpandableLayoutItemListener() {
				@Override
				public void onItemClose(VMExpandableLayoutItem v) {
					if (listener != null) {
						listener.onMusicItemClose(v.position);
					}
				}
			});

			final VMMusicCutView cutView = (VMMusicCutView) item.findViewById(R.id.music_cut_view);
			if(cutView != null) {
				cutView.setOnMusicCutViewListener(new CutViewListener());
				cutView.setCutViewBitmap(thumbBitmap);

				if(mr != null){
					cutView.setMusicDuration(mr.getDuration());
				}
				// A recycled cut view may come from the selected row, so every bind sets the play
				// button state: unselected rows get true, the selected row is reset first and gets
				// false.
				if (selectedPosition != position) {
					cutView.setPlayBtnState(true);
				} else {
					cutView.reset();
					cutView.setPlayBtnState(false);
				}
			}

			if (selectedPosition == position) {
				if(expanded){
					Log.i("Test", "adapter item.showNow()");
					item.showNow();
				}else{
					Log.i("Test", "adapter item.hideNow()");
					item.hideNow();
				}
				expandedView = convertView;
				if(playAnimView != null){
					final ViewGroup parentView = (ViewGroup)convertView.findViewById(R.id.head_gif_layout);
					if (parentView != null) {
						// Android rejects adding a view that already has a parent; this check
						// avoids adding it twice to the same row, and the unselected branch below
						// detaches it from rows that lose selection.
						if (parentView.indexOfChild(playAnimView) < 0) {
							FrameLayout.LayoutParams params =
									new FrameLayout.LayoutParams(
											FrameLayout.LayoutParams.MATCH_PARENT,
											FrameLayout.LayoutParams.MATCH_PARENT);
							params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
							params.leftMargin = DisplayUtil.dp2px(context, 5f);
							params.topMargin = DisplayUtil.dp2px(context, 3f);
							parentView.addView(playAnimView, params);
						}
						// The duration text sits in the same container as the animation and is
						// visible exactly when playback is off.
						TextView durateView = (TextView) parentView.findViewById(R.id.music_duration);
						if(durateView != null) {
							if (playing) {
								durateView.setVisibility(View.INVISIBLE);
							} else {
								durateView.setVisibility(View.VISIBLE);
							}
						}
					}
					if(playing){
						playAnimView.setVisibility(View.VISIBLE);
					}else{
						playAnimView.setVisibility(View.INVISIBLE);
					}

				}
			} else {
				// Unselected row: take the animation out if this recycled view held it, show the
				// duration text again and collapse the row at once with hideNow.
				if(playAnimView != null){
					ViewGroup parentView = (ViewGroup)convertView.findViewById(R.id.head_gif_layout);
					if(parentView != null){
						if(parentView.indexOfChild(playAnimView) >= 0){
							parentView.removeView(playAnimView);
						}
						TextView durateView = (TextView) parentView.findViewById(R.id.music_duration);
						if(durateView != null) {
							durateView.setVisibility(View.VISIBLE);
						}
					}
				}

				item.hideNow();
			}

			TextView durateText = (TextView) item.findViewById(R.id.music_duration);
			if(durateText != null && mr != null) {
				durateText.setText(mr.getDurationText());
			} else {
				durateText.setText("");
				Log.i("Tag", "getView durateText is null");
			}

			TextView titleText = (TextView) item.findViewById(R.id.music_name);
			if(titleText != null && mr != null) {
				titleText.setText(mr.getTitle());
			} else {
				titleText.setText("");
				Log.i("Tag", "getView titleText is null");
			}

			// Container and button both carry the position tag, so a tap on either reaches
			// onMusicAddBtnClick with the same position.
			FrameLayout addBtnContainer = (FrameLayout) item.findViewById(R.id.add_btn_container);
			addBtnContainer.setTag("" + position);
			addBtnContainer.setOnClickListener(new ClickListener());

			Button addBtn = (Button) convertView.findViewById(R.id.add_btn);
			addBtn.setTag("" + position);
			addBtn.setOnClickListener(new ClickListener());

			View downBtnContainer = item.findViewById(R.id.down_btn_container);

			// ASSERT entries and ready entries (state 0) hide the download button and progress bar
			// and make the add button INVISIBLE, keeping its layout space; state 2 shows the
			// progress bar at the entry's progress; state 1 shows the download button; states 1
			// and 2 remove the add button with GONE.
			if (mr != null && mr.getSource() == MusicResource.Source.ASSERT){
				RoundProgressBar downingBar = (RoundProgressBar) item.findViewById(R.id.downing_bar);
				downBtnContainer.setVisibility(View.GONE);
				downingBar.setVisibility(View.GONE);
				addBtnContainer.setVisibility(View.INVISIBLE);
			}else {
				RoundProgressBar downingBar = (RoundProgressBar) item.findViewById(R.id.downing_bar);
				if (mr.getDownloadState() == 0) {
					downBtnContainer.setVisibility(View.GONE);
					downingBar.setVisibility(View.GONE);
					if (addBtnContainer != null) {
						addBtnContainer.setVisibility(View.INVISIBLE);
					}
				} else if (mr.getDownloadState() == 2) {
					downBtnContainer.setVisibility(View.GONE);
					downingBar.setVisibility(View.VISIBLE);
					downingBar.setProgress(mr.getProgress());
					if (addBtnContainer != null) {
						addBtnContainer.setVisibility(View.GONE);
					}
				} else if (mr.getDownloadState() == 1) {
					downBtnContainer.setVisibility(View.VISIBLE);
					downingBar.setVisibility(View.GONE);
					// The handler captures this bind's position and is replaced on each bind, so a
					// recycled row reports the position it now shows.
					downBtnContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.d("MusicSQLite", "onClick: down button is called ");
							if (listener != null) {
								listener.onMusicDownBtnClick(position);
							}
						}
					});
					if (addBtnContainer != null) {
						addBtnContainer.setVisibility(View.GONE);
					}
				}
			}
		}

		return convertView;
	}

	/**
	 * The base check tests the MusicResList field; VMMusicListAdapter overrides it to test its
	 * cursor instead.
	 */
	protected boolean hasMusicList(){
		return musicList!=null;
	}

    public Context getContext() {
        return context;
    }
}
