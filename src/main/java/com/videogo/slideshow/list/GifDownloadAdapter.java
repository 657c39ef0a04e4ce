/*
 * A RecyclerView adapter for downloaded GIF stickers, built on BaseGifAdapter's holder hooks.
 * Inflated rows get a holder with a delete button; rows wrapped from a given view get one without.
 * Binding loads each sticker's image through Glide from a file URL or an asset URL. The delete
 * button shows only while delete mode is on and the position is at or past
 * DownloadConfig.visibleCount.
 */
package com.videogo.slideshow.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.videogo.slideshow.config.DownloadConfig;
import com.videogo.slideshow.sticker.Sticker;

import org.ixtarix.main.R;

/**
 * GIF 下载 adapter
 */

public class GifDownloadAdapter extends BaseGifAdapter {

    private boolean showDelete;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View page) {
        // Holders made from a given view pass canRemove false, so their deleteButton stays null.
        return createViewHolder(page);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType, boolean extra) {
        // The extra flag is not used: inflated holders always pass true and so always get a delete
        // button.
        return inflateViewHolder(parent, viewType, extra);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position, boolean extra) {
        bindGifViewHolder((GifViewHolder) holder, position, extra);
    }

    class GifViewHolder extends BaseViewHolder {

        View deleteButton;

        GifViewHolder(View view, boolean canRemove) {
            super(view, canRemove);

            if (canRemove) {
                // Only removable holders look up item_delete.
                deleteButton = view.findViewById(R.id.item_delete);
            }
        }
    }


    public GifViewHolder createViewHolder(View view) {
        GifViewHolder holder = new GifViewHolder(view, false);
        return holder;
    }


    public GifViewHolder inflateViewHolder(ViewGroup container, int viewType, boolean canRemove) {
        View view = View.inflate(container.getContext(), R.layout.lv_adapter_gif_download_item, null);
        GifViewHolder holder = new GifViewHolder(view, true);
        return holder;
    }

    public void bindGifViewHolder(GifViewHolder holder, int position, boolean canRemove) {

        ImageView iv = holder.imageView;
        if (iv == null || position < 0) {
            return;
        }
        // the first visibleCount items never show the delete button
        if (position < DownloadConfig.visibleCount) {
            // For example, with visibleCount 3, position 2 always hides the button and position 3
            // follows showDelete.
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        }
        // A position at or past getDataCount() gets only the delete-button state and no image
        // load.
        if (getDataCount() > position) {
            Sticker sticker = (Sticker) getItem(position);
            if (sticker == null) {
                return;
            }
            String iconUrl;
            if (sticker.getFileType() == 1) {
                iconUrl = "file://" + sticker.getFilePath();
            } else {
                iconUrl = "file:///android_asset/" + sticker.getFilePath();
            }
            Glide.with(holder.itemView.getContext()).asBitmap().load(iconUrl).into(iv);
        }

    }

    public boolean toggleShowDelete() {
        // Flips delete mode, rebinds all items so each button updates, and returns the new mode.
        showDelete = !showDelete;
        notifyDataSetChanged();
        return showDelete;
    }
}
