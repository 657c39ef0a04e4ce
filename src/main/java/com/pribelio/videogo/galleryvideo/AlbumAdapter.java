/*
 * RecyclerView adapter that lists video albums, one row per bucket in a VideoAlbumCollection. Each
 * row shows the name of the album's first video, the album's item count, and a thumbnail of the
 * album's last video. A row tap reports that row's bucket id to the AlbumSelectListener. Setting
 * new data through setAlbumData refreshes the whole list.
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
import com.pribelio.videogo.galleryvideo.data.VideoAlbumCollection;
import com.pribelio.videogo.video.media.VideoFrameUtils;
import com.videogo.base.util.DisplayUtil;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {

    /**
     * Read by both binding and the row click handler, so a replacement must go through
     * setAlbumData to refresh the rows.
     */
    public VideoAlbumCollection albumData;

    private AlbumSelectListener selectListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createAlbumViewHolder is the only holder factory.
        bindAlbumViewHolder((AlbumViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumViewHolder(parent, viewType);
    }

    public void setAlbumData(VideoAlbumCollection albumData) {
        this.albumData = albumData;
        notifyDataSetChanged();
    }

    public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_collage_album_item, parent, false);
        return new AlbumViewHolder(view);
    }

    public void bindAlbumViewHolder(AlbumViewHolder holder, int i) {
        // Positions map to buckets by index. A bucket with null or no items leaves its row's views
        // as they were.
        String bucketId = albumData.getBucketIdAt(i);
        List<VGalleryVideoItem> items = albumData.getItems(bucketId);
        if (items != null && items.size() > 0) {
            holder.albumName.setText(items.get(0).getBucketName());
            // Fills the album_img_count format string with the number of items, for example 12.
            holder.albumCount.setText(String.format(holder.itemView.getContext().getString(R.string.album_img_count), items.size()));

            // The cover is decoded at one eighth of the screen width, square and center-cropped.
            // For example, a 1080 px screen gives 135 by 135.
            int thumbnailSize = DisplayUtil.getScreenWidth(holder.itemView.getContext()) / 8;
            // The last video in the bucket serves as the album cover.
            VGalleryVideoItem item = items.get(items.size() - 1);

            RequestOptions options = new RequestOptions()
                    .override(thumbnailSize, thumbnailSize)
                    .centerCrop();

            // The source is chosen in order: a thumbnail path already on the item, then one found
            // by VideoFrameUtils, then the video file itself.
            if (TextUtils.isEmpty(item.getThumbnailPath())) {
                String path = VideoFrameUtils.getThumbnailPath(holder.itemView.getContext(), item.getVideoId());
                if (TextUtils.isEmpty(path)) {
                    Glide.with(holder.itemView.getContext())
                            .load(item.getPath())
                            .apply(options)
                            .into(holder.albumImage);

                } else {
                    // The found path is stored on the item, so later binds of this album skip the
                    // lookup.
                    item.setThumbnailPath(path);
                    Glide.with(holder.itemView.getContext())
                            .load(path)
                            .apply(options)
                            .into(holder.albumImage);
                }
            } else {
                Glide.with(holder.itemView.getContext())
                        .load(item.getThumbnailPath())
                        .apply(options)
                        .into(holder.albumImage);
            }
        }
    }

    @Override
    public int getItemCount() {
        // With no data set, the list has zero rows.
        return albumData != null ? albumData.getBucketCount() : 0;
    }

    public void setSelectListener(AlbumSelectListener listener) {
        this.selectListener = listener;
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {

        TextView albumName;
        TextView albumCount;
        ImageView albumImage;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            albumName = (TextView) itemView.findViewById(R.id.album_name);
            albumCount = (TextView) itemView.findViewById(R.id.album_count);
            albumImage = (ImageView) itemView.findViewById(R.id.album_img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null && albumData != null) {
                        // getAdapterPosition gives the row's current position, so the id stays
                        // correct after the list changes.
                        String bucketId = albumData.getBucketIdAt(getAdapterPosition());
                        selectListener.onAlbumSelected(bucketId);
                    }
                }
            });
        }
    }

    public interface AlbumSelectListener {
        void onAlbumSelected(String bucketId);
    }
}
