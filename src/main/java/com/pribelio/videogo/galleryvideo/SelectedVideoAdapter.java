/*
 * Holds the strip of chosen videos. addItem appends an item and animates its insertion, tapping a
 * cell removes that item, and removeAll empties the strip. Each removal, by tap or by removeAll,
 * is first notified to RecyclerView and then handed to the OnSelectedItemRemovedListener with the
 * removed item, so the listener can update state kept elsewhere.
 */
package com.pribelio.videogo.galleryvideo;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pribelio.videogo.R;
import com.pribelio.videogo.galleryvideo.data.VGalleryVideoItem;
import com.videogo.base.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectedVideoAdapter extends RecyclerView.Adapter {
  private List<VGalleryVideoItem> items = new ArrayList<VGalleryVideoItem>();
  private OnSelectedItemRemovedListener listener;

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindSelectedViewHolder((SelectedViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createSelectedViewHolder(parent, viewType);
  }

  public SelectedViewHolder createSelectedViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View itemView = inflater.inflate(R.layout.vg_layout_video_seleted_item, parent, false);
    return new SelectedViewHolder(itemView);
  }

  public void bindSelectedViewHolder(SelectedViewHolder holder, int position) {
    VGalleryVideoItem item = items.get(position);
    if (item == null) {
      return;
    }

    // Icons are square at one eighth of the screen width, 135 x 135 on a 1080 px screen. They
    // always load from the media uri and never from a thumbnail path.
    int size = DisplayUtil.getScreenWidth(holder.itemView.getContext()) / 8;
    RequestOptions options = new RequestOptions().override(size, size).centerCrop();
    Glide.with(holder.itemView.getContext()).load(item.getMediaUri()).apply(options).into(holder.icon);
  }

  @Override
  public int getItemCount() {
    return null == items ? 0 : items.size();
  }

  public void addItem(VGalleryVideoItem item) {
    if (item == null) {
      return;
    }
    items.add(item);
    // The new item sits at the last index, which is the size minus one.
    notifyItemInserted(getItemCount() - 1);
  }

  public void removeAll() {
    // The size is taken before the loop because each pass shrinks the list. Items leave from the
    // front, so the listener hears about them in list order, each with its own
    // notifyItemRemoved(0).
    int size = items.size();
    for (int i=0; i<size; i++) {
      VGalleryVideoItem item = items.remove(0);
      notifyItemRemoved(0);
      if (listener != null) {
        listener.onItemRemoved(item);
      }
    }
  }

  public List<VGalleryVideoItem> getItems() {
    // Returns the adapter's own list, not a copy, so changes made through it skip the adapter's
    // notifications.
    return items;
  }

  public void setOnItemRemovedListener(OnSelectedItemRemovedListener listener) {
    this.listener = listener;
  }

  class SelectedViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;

    SelectedViewHolder(View itemView) {
      super(itemView);
      icon = (ImageView) itemView.findViewById(R.id.video_selected_icon);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int position = getAdapterPosition();
          // getAdapterPosition gives -1 once the cell is already being removed, as after a fast
          // second tap, and such clicks are dropped.
          if (position < 0 || position >= items.size()) {
            return;
          }

          VGalleryVideoItem item = items.remove(position);
          notifyItemRemoved(position);

          if (listener != null) {
            listener.onItemRemoved(item);
          }
        }
      });
    }
  }

  public interface OnSelectedItemRemovedListener {
    void onItemRemoved(VGalleryVideoItem item);
  }
}
