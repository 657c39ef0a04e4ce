/*
 * Feeds a RecyclerView strip of videos followed by one extra add slot, keeps a single selected row
 * and reports clicks to a SelectionListener. Each video row shows its duration, a Glide-loaded
 * image of the file and three thumbnails extracted from the video on an io thread. Those
 * thumbnails are cached in an LruCache keyed by path plus index, so rebinding a row reuses them.
 * The row click handlers and setSelectedPosition both change selectedPosition. The list is the
 * caller's own object, changed in place by addVideos, insertVideo, moveVideo and removeVideo, and
 * the add slot always sits just past its end.
 */
package com.pribelio.videogo.video.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pribelio.videogo.R;
import com.pribelio.videogo.galleryvideo.data.VGalleryVideoItem;
import com.pribelio.videogo.video.media.VideoFrameUtils;
import com.videogo.base.util.DisplayUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class VideoPreviewAdapter extends RecyclerView.Adapter<VideoPreviewAdapter.PreviewViewHolder> {
  private List<VGalleryVideoItem> videos;
  private Context context;

  private int itemSize;
  private VideoPreviewAdapter.SelectionListener listener;

  /**
   * Holds the three thumbnails of each video under the keys path+"0", path+"1" and path+"2".
   */
  private LruCache<String, Bitmap> thumbnailCache;
  private static final int THUMBNAIL_COUNT = 3;

  /**
   * -1 means nothing is selected; otherwise this is the adapter position of the highlighted row.
   */
  private int selectedPosition = -1;

  /**
   * View-type codes that pick the layout in onCreateViewHolder and the views PreviewViewHolder
   * looks up.
   */
  static final int TYPE_VIDEO_ITEM = 1;
  static final int TYPE_PHOTO_ITEM = 2;
  static final int TYPE_ADD_VIEW_ITEM = 3;

  public VideoPreviewAdapter(Context context, List<VGalleryVideoItem> videos) {
    this.context = context;
    this.videos = videos;
    // The cache budget is counted in bytes, since sizeOf returns the byte count; for example, a
    // 256 MB heap limit gives a 32 MB cache.
    final int maxMemCache = (int) Runtime.getRuntime().maxMemory() / 8;
    thumbnailCache = new LruCache<String, Bitmap>(maxMemCache) {
      @Override protected int sizeOf(String key, Bitmap bitmap) {
        return bitmapSize(key, bitmap);
      }

      protected int bitmapSize(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
      }
    };
    // 162 dp converted to pixels for the current display, returned by getItemSize.
    itemSize = DisplayUtil.dp2px(context, 162);
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  /**
   * Stores the new position first, because binding reads selectedPosition, then rebinds the old
   * and new rows so both redraw their selected state. Clearing with -1 rebinds only the previously
   * selected row.
   */
  public void setSelectedPosition(int position) {
    int preSelectedPosition = selectedPosition;
    selectedPosition = position;
    if (position == -1) {
      if (preSelectedPosition != -1) {
        notifyItemChanged(preSelectedPosition);
      }
    } else {
      if (preSelectedPosition != -1) {
        notifyItemChanged(preSelectedPosition);
        notifyItemChanged(position);
      } else {
        notifyItemChanged(position);
      }
    }
  }

  public int getItemSize() {
    return itemSize;
  }

  public void setSelectionListener(VideoPreviewAdapter.SelectionListener selectionListener) {
    this.listener = selectionListener;
  }

  /**
   * Returns null instead of throwing for a missing list, an empty list or any position outside the
   * videos, including the add slot's position.
   */
  public VGalleryVideoItem getVideo(int position) {
    if (videos == null || videos.size() == 0 || position < 0 || position >= videos.size()){
      return null;
    }
    return videos.get(position);
  }

  /**
   * Appends the non-null items before the add slot and announces one range insert starting at the
   * old size. For example, with 4 videos and 3 new items of which one is null, it inserts 2 at
   * position 4. Nothing is announced when nothing was added.
   */
  public void addVideos(List<VGalleryVideoItem> newVideos) {
    int pos = videos.size();
    if (newVideos != null) {
      for (VGalleryVideoItem vi : newVideos) {
        if (vi != null) videos.add(vi);
      }
    }
    int gap = videos.size() - pos;
    if (gap > 0) {
      notifyItemRangeInserted(pos, gap);
    }
  }

  /**
   * Exchanges the two entries in place, then tells the RecyclerView that one item moved from
   * fromPosition to toPosition.
   */
  public void moveVideo(int fromPosition, int toPosition) {
    Collections.swap(videos, fromPosition, toPosition);
    notifyItemMoved(fromPosition, toPosition);
  }

  /**
   * Inserts directly after the given position, so position 2 puts the item at 3; a null item is
   * ignored.
   */
  public void insertVideo(int position, VGalleryVideoItem videoItem) {
    if (videoItem != null) {
      videos.add(position + 1, videoItem);
      notifyItemInserted(position + 1);
    }
  }

  /**
   * Drops every cached thumbnail, so rows bound later extract their frames again.
   */
  public void clearThumbnailCache() {
    if (thumbnailCache != null) {
      thumbnailCache.evictAll();
    }
  }

  /**
   * Returns without change for a negative position, a position past the add slot or an empty list.
   */
  public void removeVideo(int position) {
    if (position < 0 || position > (getItemCount() - 1) || videos.size() < 1) {
      return;
    }
    videos.remove(position);
    notifyItemRemoved(position);
  }

  /**
   * Moves the selection only when a different row is already selected. With nothing selected, or
   * with the same row, it does nothing.
   */
  public void selectItem(int position) {
    if (selectedPosition != position && selectedPosition != -1) {
      setSelectedPosition(position);
    }
  }

  /**
   * Each view type gets its own layout, and the holder looks up only that layout's views.
   */
  @Override
  public VideoPreviewAdapter.PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final LayoutInflater inflater = LayoutInflater.from(context);
    View viewItem = null;
    switch (viewType){
      case TYPE_VIDEO_ITEM : viewItem = inflater.inflate(R.layout.activity_vg_preview_item, parent, false); break;
      case TYPE_PHOTO_ITEM : viewItem = inflater.inflate(R.layout.activity_vg_image_preview_item,parent,false); break;
      case TYPE_ADD_VIEW_ITEM: viewItem = inflater.inflate(R.layout.activity_vg_main_add_item,parent,false); break;
    }
    return new PreviewViewHolder(viewItem, viewType);
  }

  @Override public void onBindViewHolder(final VideoPreviewAdapter.PreviewViewHolder holder, int position) {
    switch (getItemViewType(position)){
      case TYPE_PHOTO_ITEM:
        Glide.with(context).load(new File(videos.get(position).getPath())).into(holder.photoView);
        if (selectedPosition == position) {
          holder.photoItemLayout.setSelected(true);
        } else {
          holder.photoItemLayout.setSelected(false);
        }
        // Same selection logic as the video row's click handler.
        holder.photoItemLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            int pos = holder.getAdapterPosition();
            if (selectedPosition != -1 && selectedPosition != pos) {
              setSelectedPosition(pos);
            } else {
              if (holder.photoItemLayout.isSelected()){
                holder.photoItemLayout.setSelected(false);
                selectedPosition = -1;
              }else{
                holder.photoItemLayout.setSelected(true);
                selectedPosition = pos;
              }
            }
            if (listener != null) listener.onItemSelected(pos, selectedPosition == pos);
          }
        });
        break;
      case TYPE_VIDEO_ITEM:
        final VGalleryVideoItem item = videos.get(position);
        // With metadata loaded, the label shows the trimmed length, trimEnd minus trimStart,
        // instead of the full duration; a clip trimmed from 2000 to 7000 shows the formatted 5000.
        if (item.getMetadataLoaded()) {
          String timeStr = VideoFrameUtils.formatDuration((int) (item.getTrimEnd() - item.getTrimStart()));
          holder.totalTimeText.setText(timeStr);
        } else {
          String timeStr = VideoFrameUtils.formatDuration((int) item.getDuration());
          holder.totalTimeText.setText(timeStr);
        }
        Glide.with(context).load(new File(item.getPath())).into(holder.previewImg1);
        final String path = item.getPath();
        final long duration = item.getDuration();
        Bitmap bmp1 = thumbnailCache.get(path + "0");
        Bitmap bmp2 = thumbnailCache.get(path + "1");
        Bitmap bmp3 = thumbnailCache.get(path + "2");
        // All three cached thumbnails must be present and not recycled. If any one fails, the row
        // shows Glide images of the file and extracts all three again.
        if (bmp1 == null || bmp1.isRecycled() || bmp2 == null || bmp2.isRecycled() || bmp3 == null || bmp3.isRecycled()) {
          Glide.with(context).load(new File(item.getPath())).into(holder.previewImg2);
          Glide.with(context).load(new File(item.getPath())).into(holder.previewImg3);
          Glide.with(context).load(new File(item.getPath())).into(holder.previewImg4);
          // Extract the thumbnails in the background and show them on the main thread.
          Observable.create(new ObservableOnSubscribe<Bitmap[]>() {
            @Override public void subscribe(ObservableEmitter<Bitmap[]> e) throws Exception {
              // Without loaded metadata the frames span the whole video, from 0 to its duration;
              // otherwise they span the trim window.
              int startTime = 0;
              int endTime = (int) duration;
              if (item.getMetadataLoaded()) {
                startTime = (int) item.getTrimStart();
                endTime = (int) item.getTrimEnd();
              }
              Bitmap[] bitmaps = VideoFrameUtils.extractFrames(path, THUMBNAIL_COUNT, duration, startTime, endTime, DisplayUtil
                  .dp2px(context, 40), DisplayUtil.dp2px(context, 50));
              // A full set of three frames is emitted; any other result completes with nothing,
              // and the Glide images stay.
              if (bitmaps != null && bitmaps.length == THUMBNAIL_COUNT) {
                e.onNext(bitmaps);
              }
              e.onComplete();
            }
          }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap[]>() {
            @Override public void accept(Bitmap[] bitmaps) throws Exception {
              if (bitmaps[0] != null && !bitmaps[0].isRecycled() && bitmaps[1] != null && !bitmaps[1].isRecycled() && bitmaps[2] != null && !bitmaps[2]
                  .isRecycled()) {
                // Caching happens before the row check, so frames extracted for a row that has
                // since been recycled still serve the next bind of that video.
                thumbnailCache.put(path + "0", bitmaps[0]);
                thumbnailCache.put(path + "1", bitmaps[1]);
                thumbnailCache.put(path + "2", bitmaps[2]);
                // The holder may have been rebound to another video while extraction ran, so its
                // current item's path must match before the images are replaced.
                VGalleryVideoItem current = getVideo(holder.getAdapterPosition());
                if (current == null || !path.equals(current.getPath())) {
                  return;
                }
                try {
                  holder.previewImg2.setImageBitmap(thumbnailCache.get(path + "0"));
                  holder.previewImg3.setImageBitmap(thumbnailCache.get(path + "1"));
                  holder.previewImg4.setImageBitmap(thumbnailCache.get(path + "2"));
                } catch (Exception e) {
                  e.printStackTrace();
                  Glide.with(context).load(new File(path)).into(holder.previewImg2);
                  Glide.with(context).load(new File(path)).into(holder.previewImg3);
                  Glide.with(context).load(new File(path)).into(holder.previewImg4);
                }
              }
            }
          });
        } else {
          holder.previewImg2.setImageBitmap(bmp1);
          holder.previewImg3.setImageBitmap(bmp2);
          holder.previewImg4.setImageBitmap(bmp3);
        }

        // Selection state is set on every bind because holders are reused across rows.
        if (selectedPosition == position) {
          holder.videoItemLayout.setSelected(true);
        } else {
          holder.videoItemLayout.setSelected(false);
        }
        // Reads the position at click time because the position bound earlier can be out of date
        // after moves or inserts. With another row selected, the selection moves through
        // setSelectedPosition, so both rows rebind. Otherwise this row toggles its own state with
        // no rebind. The listener then learns whether this row ended up selected.
        holder.videoItemLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            int pos = holder.getAdapterPosition();
            if (selectedPosition != -1 && selectedPosition != pos) {
              setSelectedPosition(pos);
            } else {
              if (holder.videoItemLayout.isSelected()){
                holder.videoItemLayout.setSelected(false);
                selectedPosition = -1;
              }else{
                selectedPosition = pos;
                holder.videoItemLayout.setSelected(true);
              }
            }
            if (listener != null) {
              listener.onItemSelected(pos, selectedPosition == pos);
            }
          }
        });
        break;
      case TYPE_ADD_VIEW_ITEM:
        // The add slot carries no data; its click only goes to onAddClick.
        holder.addView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (listener != null){
              listener.onAddClick();
            }
          }
        });
        break;

    }
  }

  // The position after the last video holds the add button.
  @Override public int getItemViewType(int position) {
    if (position == videos.size()){
      return TYPE_ADD_VIEW_ITEM;
    }else{
      return TYPE_VIDEO_ITEM;
    }
  }

  /**
   * One more than the number of videos, for the trailing add slot, so an empty list still shows
   * that slot.
   */
  @Override public int getItemCount() {
    return videos.size() + 1;
  }

  /**
   * Looks up only the views of its own view type; the fields for the other types stay null.
   */
  class PreviewViewHolder extends RecyclerView.ViewHolder {

    ConstraintLayout videoItemLayout;
    TextView totalTimeText;
    ImageView previewImg1;
    ImageView previewImg2;
    ImageView previewImg3;
    ImageView previewImg4;
    ImageView photoView;
    ConstraintLayout photoItemLayout;
    ImageView addView;
    PreviewViewHolder(View itemView, int type) {
      super(itemView);
      switch (type){
        case TYPE_VIDEO_ITEM:
          videoItemLayout = itemView.findViewById(R.id.video_preview_item);
          totalTimeText = itemView.findViewById(R.id.video_total_time_item);
          previewImg1 = itemView.findViewById(R.id.video_preview_img1);
          previewImg2 = itemView.findViewById(R.id.video_preview_img2);
          previewImg3 = itemView.findViewById(R.id.video_preview_img3);
          previewImg4 = itemView.findViewById(R.id.video_preview_img4);
          break;
        case TYPE_PHOTO_ITEM:
          photoView = itemView.findViewById(R.id.photo_view);
          photoItemLayout = itemView.findViewById(R.id.photo_preview_item);
          break;
        case TYPE_ADD_VIEW_ITEM:
          addView = itemView.findViewById(R.id.add_view);
          break;
      }
    }
  }

  /**
   * onItemSelected receives the clicked position and whether that row is now selected; onAddClick
   * fires from the add slot.
   */
  public interface SelectionListener {
    void onItemSelected(int position, boolean isSelected);
    void onAddClick();
  }
}
