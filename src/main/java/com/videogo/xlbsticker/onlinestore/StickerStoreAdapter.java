/*
 * Shows the separate icons of one sticker material as a grid of square cells with a name strip,
 * the cell count coming from the material's backup1 field. Each cell's icon URL is built from the
 * directory of the material's icon URI, the backup4 field and the cell's 1-based index, and is
 * loaded through Glide. A tap reports the position to the OnItemClickListener, stores it as the
 * selected position and rebinds every cell so only the selected one shows the green highlight.
 */
package com.videogo.xlbsticker.onlinestore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.videogo.base.util.DisplayUtil;
import com.videogo.stickerbar.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

public class StickerStoreAdapter extends RecyclerView.Adapter {
    private com.videogo.xlbsticker.onlinestore.material.MaterialContent stickers;
    /**
     * Starts at 0, so the first cell is highlighted before any tap.
     */
    private int selectedPosition = 0;
    private int itemCount = 0;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private Context context;

    private OnItemClickListener listener;

    public StickerStoreAdapter(Context context, com.videogo.xlbsticker.onlinestore.material.MaterialContent stickers) {
        this.context = context;
        this.stickers = stickers;
        // Integer.valueOf throws when backup1 is null or not a decimal integer, so such a material
        // cannot build an adapter.
        itemCount = Integer.valueOf(stickers.getBackup1());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public StickerViewHolder createHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.vs_onlinestore_download_adapter_item, parent, false));
    }

    public void bindHolder(StickerViewHolder holder, int position) {
        holder.bind(stickers, position);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((StickerViewHolder)holder, position);
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView image;

        public StickerViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_main);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(getLayoutPosition());
                    }
                    // The listener is told before the selection changes, so during the callback
                    // selectedPosition still holds the previous cell.
                    selectedPosition = getLayoutPosition();
                    // Rebinding every cell is what removes the highlight from the cell that was
                    // selected before.
                    notifyDataSetChanged();
                }
            });
            int itemWidth = DisplayUtil.getScreenWidth(context);
            // Cells are square at a quarter of the screen width with a 1/16-width margin around
            // the image, e.g. 1080 px gives 270 px cells, 67 px margins and a 136 px image.
            itemView.getLayoutParams().height = itemWidth / 4;
            itemView.getLayoutParams().width = itemWidth / 4;
            FrameLayout.LayoutParams pp = (FrameLayout.LayoutParams) image.getLayoutParams();
            pp.setMargins(itemWidth/16, itemWidth/16, itemWidth/16, itemWidth/16);
        }

        public void bind(com.videogo.xlbsticker.onlinestore.material.MaterialContent stickers, int position) {
            String image_url = stickers.getIconUri();
            String[] current_image_name = image_url.split("/");
            // Directory part of the icon URI, including the trailing slash
            String resource_url = "";
            if (current_image_name.length > 0) {
                for (int i = 0; i < current_image_name.length - 1; i++) {
                    resource_url += current_image_name[i] + "/";
                }
            }

            DecimalFormat df = new DecimalFormat("000");
            String url = resource_url + "icon/" + stickers.getBackup4() + "/" + (position+1) + ".data";
            String[] names = image_url.split("/");
            String name = image_url;
            if (names != null && names.length > 0) {
                name = names[names.length - 1];
            }
            ImageView imageView = new WeakReference<>(image).get();
            RequestOptions requestOptions = new RequestOptions();
            // Every cell of the material shares the icon file name as its signature, while the URL
            // still differs per cell; icons are scaled to 100x100.
            requestOptions.signature(new ObjectKey(name)).override(100, 100);
            Glide.with(context).load(url).apply(requestOptions).into(imageView);

            if (position == selectedPosition) {
                // Opaque green for the selected cell, fully transparent (alpha 00) for the rest.
                nameText.setBackgroundColor(0xFF00DF84);
            } else {
                nameText.setBackgroundColor(0x00FFFFFF);
            }
        }
    }
}
