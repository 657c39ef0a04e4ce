/*
 * Shows gallery videos in a RecyclerView grid. onCreateViewHolder inflates the item layout, and
 * onBindViewHolder fills the thumbnail, a duration label and a selection badge from the item at
 * that position. Items arrive only through setItems, which swaps the whole list and redraws
 * everything. Tapping a cell looks up its current position and passes that item to the registered
 * OnVideoClickListener. The adapter never changes selectedIndex itself; it only shows the value it
 * finds on the item.
 */
package com.pribelio.videogo.galleryvideo;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pribelio.videogo.R;
import com.pribelio.videogo.galleryvideo.data.VGalleryVideoItem;
import com.pribelio.videogo.video.media.VideoFrameUtils;
import com.videogo.base.util.DisplayUtil;

import java.util.List;

/**
 * Video list adapter
 */
public class GalleryVideoAdapter extends RecyclerView.Adapter {
  private List<VGalleryVideoItem> items;
  private OnVideoClickListener listener;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindGalleryViewHolder((GalleryViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createGalleryViewHolder(parent, viewType);
  }

  public GalleryViewHolder createGalleryViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View itemView = inflater.inflate(R.layout.vg_layout_video_gallery_item, parent, false);
    return new GalleryViewHolder(itemView);
  }

  public void bindGalleryViewHolder(GalleryViewHolder holder, int position) {
    VGalleryVideoItem item = items.get(position);
    if (item == null) {
      return;
    }

    // Writes the holder's current adapter position back onto the shared item, which starts at -1
    // in VGalleryVideoItem.
    item.adapterPosition = holder.getAdapterPosition();

    // Holders are recycled, so the badge is hidden first; otherwise a cell reused from a selected
    // item would keep showing that item's number.
    holder.selectedNumView.setVisibility(View.GONE);

    // Thumbnails are decoded square at one sixth of the screen width, so a 1080 px wide screen
    // gives Glide a 180 x 180 target, cropped to fill.
    int size = DisplayUtil.getScreenWidth(holder.itemView.getContext()) / 6;
    RequestOptions options = new RequestOptions().override(size, size).centerCrop();

    // A selectedIndex of 0 or less counts as unselected; a positive value is shown as the badge
    // text.
    if (item.selectedIndex > 0) {
      holder.selectedNumView.setVisibility(View.VISIBLE);
      holder.selectedNumView.setText(String.valueOf(item.selectedIndex));
    }

    /**
     * 视频长度
     */
    int duration = (int) item.getDuration();
    // Duration is in milliseconds and is truncated to whole seconds, so 125000 ms gives 02:05.
    // Minutes are not wrapped into hours, so 3725000 ms shows 62:05.
    holder.durationView.setText(String.format("%02d:%02d", (duration / 1000) / 60, (duration / 1000) % 60));

    // Prefer the stored thumbnail, then a looked-up one, then the media itself
    if (TextUtils.isEmpty(item.getThumbnailPath())) {
      String thumbnailPath = VideoFrameUtils.getThumbnailPath(holder.itemView.getContext(), item.getVideoId());
      if (TextUtils.isEmpty(thumbnailPath)) {
        // With no thumbnail file known, Glide decodes a frame from the media uri instead.
        Glide.with(holder.itemView.getContext()).load(item.getMediaUri()).apply(options).into(holder.thumbView);
      } else {
        // Caches the found path on the item, so later binds take the direct branch below without
        // another lookup.
        item.setThumbnailPath(thumbnailPath);
        Glide.with(holder.itemView.getContext()).load(thumbnailPath).apply(options).into(holder.thumbView);
      }
    } else {
      Glide.with(holder.itemView.getContext()).load(item.getThumbnailPath()).apply(options).into(holder.thumbView);
    }
  }

  @Override
  public int getItemCount() {
    // Zero until setItems has been given a list.
    return null == items ? 0 : items.size();
  }

  public VGalleryVideoItem getItem(int position) {
    // An out-of-range position gives null rather than throwing.
    if (position < 0 || position >= items.size()) {
      return null;
    }

    return items.get(position);
  }

  public void setItems(List<VGalleryVideoItem> items) {
    // A null list is ignored, and the current items stay on screen.
    if (null == items) return;
    this.items = items;
    notifyDataSetChanged();
  }

  public void setOnVideoClickListener(OnVideoClickListener listener) {
    this.listener = listener;
  }

  class GalleryViewHolder extends RecyclerView.ViewHolder {
    TextView selectedNumView;
    ImageView thumbView;
    TextView durationView;

    GalleryViewHolder(View itemView) {
      super(itemView);
      selectedNumView = (TextView) itemView.findViewById(R.id.video_seleted_num);
      thumbView = (ImageView) itemView.findViewById(R.id.galley_video_item);
      durationView = (TextView) itemView.findViewById(R.id.video_d);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The position is read at click time rather than captured at bind, so it stays correct
          // after moves. It is -1 while the item is being removed, hence the range check.
          int position = getAdapterPosition();
          if (listener != null && items != null && position >= 0 && position < items.size()) {
            listener.onVideoClick(items.get(position));
          }
        }
      });


    }
  }

  public interface OnVideoClickListener {
    void onVideoClick(VGalleryVideoItem item);
  }
}
