/*
 * Shows the contents of one sticker material group as a RecyclerView list, one row per content
 * item, with an icon, a get/downloaded label and a divider line. onCreateViewHolder and
 * onBindViewHolder pass through createHolder and bindHolder to DownloadViewHolder, whose bind
 * picks the icon from assets, from the bitmap already held by the content, or from a Glide
 * download that is also saved through MaterialParser.saveBitmap. A row tap looks up the content at
 * the holder's current adapter position and reports it to the ItemClickListener. The adapter's
 * stickerGroup is read both by the holders and by getItemCount.
 */
package com.videogo.xlbsticker.onlinestore;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.videogo.base.resource.BaseResource;
import com.videogo.base.util.DisplayUtil;
import com.videogo.base.util.image.FileBitmaps;
import com.videogo.stickerbar.R;
import com.videogo.xlbsticker.onlinestore.material.MaterialParser;
import com.videogo.xlbsticker.onlinestore.widget.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.List;

public class PhotoStickerAdapter extends RecyclerView.Adapter{
    private ItemClickListener itemClickListener;
    private Context context;
    private LoadingDialog loadingDialog;
    /**
     * getItemCount reads this group's contents list with no null check, so the group and its list
     * must be non-null whenever the RecyclerView asks for the item count.
     */
    private com.videogo.xlbsticker.onlinestore.material.MaterialGroup stickerGroup;
   public PhotoStickerAdapter(Context context, com.videogo.xlbsticker.onlinestore.material.MaterialGroup stickerGroup){
       this.context = context;
       this.stickerGroup = stickerGroup;
       loadingDialog=new LoadingDialog(context, R.style.MyDialog);
   }

   /**
    * The listener may stay null, in which case row taps do nothing.
    */
   public void  setItemClickListener(ItemClickListener itemClickListener){
       this.itemClickListener = itemClickListener;
   }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    /**
     * The content argument is null when the tapped position is outside the group's list, for
     * example -1 while a layout is still pending.
     */
    public interface ItemClickListener{
       void onItemClick(View v, int postion, com.videogo.xlbsticker.onlinestore.material.MaterialContent stickerName);
   }

    public DownloadViewHolder createHolder(ViewGroup parent, int viewType) {
        return new DownloadViewHolder(LayoutInflater.from(context).
                inflate(R.layout.vs_photolab_recycleview_itemview, parent, false));
    }

    public void bindHolder(DownloadViewHolder holder, int position) {
        holder.bind(stickerGroup, position);
    }
    /**
     * Shared by every holder and replaced on each bind, so it only refers to the most recent row's
     * load; each holder keeps its own reference in iconTarget.
     */
    private SimpleTarget<Bitmap> bitmapTarget;
    @Override
    public int getItemCount() {
        return stickerGroup.getContents().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       bindHolder((DownloadViewHolder)holder, position);
    }

    class DownloadViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView downloadButton;
        View bottomLine;
        SimpleTarget<Bitmap> iconTarget;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_main);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            downloadButton = (TextView) itemView.findViewById(R.id.txt_download);
            int itemWidth = DisplayUtil.getScreenWidth(context);
            // Row height keeps the 720:354 shape of the downloaded icons against the full screen
            // width, e.g. 1080 px wide gives (int)(354 * 1080 / 720) = 531 px.
            itemView.getLayoutParams().height = (int)(354.0f * itemWidth / 720);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.videogo.xlbsticker.onlinestore.material.MaterialContent currentSticker = null;
                    // getAdapterPosition() can be -1 or past the end, so these checks leave
                    // currentSticker null instead of throwing.
                    if(stickerGroup != null && stickerGroup.getContents() != null && getAdapterPosition() >= 0
                            && stickerGroup.getContents().size() > getAdapterPosition()){
                        currentSticker = stickerGroup.getContents().get(getAdapterPosition());
                    }

                    if(itemClickListener!=null){
                        itemClickListener.onItemClick(itemView, getAdapterPosition(), currentSticker);
                    }

                }
            });

        }

        public void bind(com.videogo.xlbsticker.onlinestore.material.MaterialGroup stickerGroup, int position) {
            // Bails out for a missing group or list, or when the adapter's own group is empty;
            // bindHolder always passes the adapter's group, so both checks look at the same list.
            if(stickerGroup== null || stickerGroup.getContents() == null || PhotoStickerAdapter.this.stickerGroup.getContents().size() <= 0){
                return;
            }
            List<com.videogo.xlbsticker.onlinestore.material.MaterialContent> contentList = stickerGroup.getContents();
            if(contentList == null || contentList.size() <= position){
                return;
            }

            final com.videogo.xlbsticker.onlinestore.material.MaterialContent currentSticker = contentList.get(position);
            if(null == currentSticker){
                return;
            }
            // A recycled holder may still have a load in flight for its previous row; clearing it
            // stops that late bitmap from overwriting this row's icon.
            if(iconTarget != null){
                Glide.with(context).clear(iconTarget);
            }
            bitmapTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    synchronized (image) {
                        image.setImageBitmap(resource);
                        // The downloaded icon is kept on disk under the sticker's label.
                        MaterialParser.saveBitmap(resource, currentSticker.getLabel());
                    }
                }
            };
            iconTarget = bitmapTarget;
            Bitmap iconBitmap = null;
            // Icons bundled with the app are decoded straight from the assets by label, with no
            // Glide request.
            if(currentSticker.getSource() == BaseResource.ResourceSource.ASSERT){
                iconBitmap = FileBitmaps.loadAssetBitmap(context.getResources(), currentSticker.getLabel());
                image.setImageBitmap(iconBitmap);
            }else {
               String image_url = currentSticker.getIconUri();
               String[] current_image_name = image_url.split("/");
               String name = image_url;
               if (current_image_name != null && current_image_name.length > 0) {
                   name = current_image_name[current_image_name.length - 1];
               }
               ImageView imageView = new WeakReference<>(image).get();
               iconBitmap = currentSticker.getBitmap();
               // A bitmap the content already holds is reused unless it is missing or recycled,
               // because a recycled bitmap cannot be drawn.
               if(iconBitmap == null || (iconBitmap != null && iconBitmap.isRecycled())){
                   RequestOptions requestOptions = new RequestOptions();
                   // Glide scales the download to 720x354, the same ratio as the row height.
                   requestOptions.signature(new ObjectKey(name)).override(720, 354);
                   Glide.with(context).asBitmap().load(currentSticker.getIconUri()).apply(requestOptions).into(bitmapTarget);
               }else{
                   image.setImageBitmap(iconBitmap);
               }
           }

            // Bundled stickers always count as downloaded; others only once "1.data" is in their
            // cached files.
            if(!currentSticker.isFileCached("1.data") && currentSticker.getSource() != BaseResource.ResourceSource.ASSERT){
                downloadButton.setText(context.getResources().getString(R.string.stickerbar_store_downloadget));
                downloadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.vs_btn_stickerbar_setting_delete));
            }else{
                downloadButton.setText(context.getResources().getString(R.string.stickerbar_store_downloaded));
                downloadButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.vs_btn_stickerbar_added));
            }

            // The last row hides its divider; INVISIBLE keeps the space so every row stays the
            // same height.
            if(position == PhotoStickerAdapter.this.stickerGroup.getContents().size()-1){
                bottomLine.setVisibility(View.INVISIBLE);
            }else{
                bottomLine.setVisibility(View.VISIBLE);
            }
        }
    }

}
