/*
 * Lists the stickers of one StickerItem group and reports a tapped sticker to a
 * StickerItemClickListener. Each row shows the sticker's own path as its icon, loaded from assets
 * for ASSERT resources or decoded from a file for ONLINE ones. The row count comes from
 * getResourceCount, while binding and clicks index getResources(), so both guard the position
 * against the list's size. A tap passes the StickerResource at that position together with the
 * position itself.
 */
package com.pribelio.videogo.video.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribelio.videogo.R;
import com.videogo.base.resource.BaseResource;
import com.videogo.base.util.image.FileBitmaps;
import com.videogo.xlbsticker.stickerbar.StickerItem;
import com.videogo.xlbsticker.stickerbar.StickerResource;

class StickerItemAdapter extends RecyclerView.Adapter {
    private StickerItemClickListener clickListener;
    private StickerItem stickerGroup;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((StickerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    interface StickerItemClickListener {
        void onStickerSelected(BaseResource sticker, int position);
    }

    /**
     * The group is fixed for the adapter's lifetime; a null group gives an empty list.
     */
    StickerItemAdapter(StickerItem stickerGroup) {
        this.stickerGroup = stickerGroup;
    }

    public StickerViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_sticker_item, parent, false));
    }

    public void bindItemViewHolder(StickerViewHolder holder, int position) {
        if (stickerGroup != null) {
            // Row count and list size come from different getters, so a row whose position falls
            // past the resource list is left unbound rather than indexing out of range.
            if (stickerGroup.getResources() != null && stickerGroup.getResources().size() > 0 && position < stickerGroup.getResources().size()) {
                StickerResource currentResource = (StickerResource) stickerGroup.getResources().get(position);
                // Sources other than ASSERT and ONLINE set no bitmap, so such a row keeps whatever
                // image its recycled holder last showed.
                if (currentResource.getSource() == BaseResource.ResourceSource.ASSERT) {
                    Bitmap icon = FileBitmaps.loadAssetBitmap(holder.itemView.getContext().getResources(), currentResource.getPath());
                    holder.iconView.setImageBitmap(icon);
                } else if (currentResource.getSource() == BaseResource.ResourceSource.ONLINE) {
                    Bitmap icon = BitmapFactory.decodeFile(currentResource.getPath());
                    holder.iconView.setImageBitmap(icon);

                }
            }
        }
    }

    @Override
    public int getItemCount() {
        if (stickerGroup != null) {
            return stickerGroup.getResourceCount();
        }
        return 0;
    }

    /**
     * Read at tap time, so it may be set after rows are created; with none set, taps do nothing.
     */
    public void setClickListener(StickerItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;

        StickerViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.video_sticker_icon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The same bounds check as binding is repeated because the list may have
                    // changed since the row was drawn.
                    if (stickerGroup != null && stickerGroup.getResources() != null && stickerGroup.getResources().size() > 0 && position < stickerGroup.getResources().size()) {
                        if (clickListener != null) {
                            StickerResource currentSticker = (StickerResource) stickerGroup.getResources().get(position);
                            clickListener.onStickerSelected(currentSticker, position);
                        }
                    }
                }
            });
        }
    }
}
