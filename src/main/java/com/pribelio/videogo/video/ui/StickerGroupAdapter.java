/*
 * Lists the sticker groups of a StickerManager, one icon per group, and marks the selected group
 * with an indicator view. Rows come from stickerBar.getGroups(), and with no manager the list is
 * empty. A row tap first calls GroupSelectListener.selectPage with that row's adapter position,
 * then setSelectedIndex moves the highlight by rebinding the old and new rows. The icon is the
 * group's own icon path when it has one, else the path of its first resource, and the first
 * resource's source decides whether the path is an asset or a file.
 */
package com.pribelio.videogo.video.ui;

import android.content.Context;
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
import com.videogo.xlbsticker.stickerbar.StickerManager;
import com.videogo.xlbsticker.stickerbar.StickerResource;

class StickerGroupAdapter extends RecyclerView.Adapter {
    /**
     * Starts at 0, so the first group is highlighted before any tap; setSelectedIndex skips the
     * old-row refresh only when this is -1.
     */
    private int selectedIndex = 0;
    private StickerManager stickerBar;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGroupViewHolder((GroupViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGroupViewHolder(parent, viewType);
    }

    /**
     * 选择贴纸的侦听器
     */
    interface StickerSelectListener {
        void onStickerSelected(BaseResource sticker, int position);
    }

    public interface GroupSelectListener {
        void selectPage(int position);
    }

    private GroupSelectListener groupSelectListener;

    /**
     * The manager is kept only when a context is passed; otherwise stickerBar stays null until
     * setStickerBar, and getItemCount reports 0.
     */
    StickerGroupAdapter(Context context, StickerManager stickerBar) {
        if (context != null) {
            this.stickerBar = stickerBar;
        }
    }

    /**
     * No notify call is made here, so a caller that swaps the manager on an attached list must
     * refresh it for the new groups to show.
     */
    void setStickerBar(StickerManager stickerBar) {
        this.stickerBar = stickerBar;
    }


    public GroupViewHolder createGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_video_sticker_group_item, parent, false));
    }

    public void bindGroupViewHolder(GroupViewHolder holder, int position) {
        if (stickerBar == null) {
            return;
        }
        // Holders are recycled, so the indicator is hidden first and shown again only for the
        // selected row; without this reset a recycled row would keep an old highlight.
        holder.indicatorView.setVisibility(View.GONE);//显示或隐藏按钮
        if (position == selectedIndex) {
            holder.indicatorView.setVisibility(View.VISIBLE);
        }
        //根据贴纸的种类设置资源 自己添加的图标
        StickerItem group = stickerBar.getGroups().get(position);
        // Only a group with at least one resource gets an icon set, because the first resource
        // supplies the source type and the fallback path.
        if (group != null && group.getResources() != null && group.getResources().size() > 0) {
            //加载图标
            StickerResource firstResource = (StickerResource) group.getResources().get(0);
            // The first resource's source picks the loader for both the group icon and the
            // fallback: ASSERT reads the path from the app's assets, ONLINE decodes it as a file,
            // and BitmapFactory.decodeFile gives null for an unreadable file, which clears the
            // image; any other source leaves the icon unchanged.
            if (firstResource.getSource() == BaseResource.ResourceSource.ASSERT) {
                Bitmap icon;
                if (group.getIconPath() != null) {
                    icon = FileBitmaps.loadAssetBitmap(holder.itemView.getContext().getResources(), group.getIconPath());
                } else {
                    icon = FileBitmaps.loadAssetBitmap(holder.itemView.getContext().getResources(), firstResource.getPath());
                }
                holder.iconView.setImageBitmap(icon);
            } else if (firstResource.getSource() == BaseResource.ResourceSource.ONLINE) {
                Bitmap icon;
                if (group.getIconPath() != null) {
                    icon = BitmapFactory.decodeFile(group.getIconPath());
                } else {
                    icon = BitmapFactory.decodeFile(firstResource.getPath());
                }
                holder.iconView.setImageBitmap(icon);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (stickerBar == null) {
            return 0;
        }
        return stickerBar.getGroups().size();
    }

    /**
     * Both rows are rebound so the indicator moves: with 0 selected and row 3 tapped, row 0 is
     * refreshed (indicator hidden), then selectedIndex becomes 3 and row 3 is refreshed (indicator
     * shown).
     */
    void setSelectedIndex(int index) {
        if (selectedIndex != -1) {
            notifyItemChanged(selectedIndex);
        }
        selectedIndex = index;
        notifyItemChanged(selectedIndex);
    }

    public void setGroupSelectListener(GroupSelectListener groupSelectListener) {
        this.groupSelectListener = groupSelectListener;
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private View indicatorView;

        GroupViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.video_sticker_group_icon);
            indicatorView = itemView.findViewById(R.id.video_sticker_indicator);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The page listener is told before the highlight moves, and both steps use
                    // this same adapter position.
                    int position = getAdapterPosition();
                    if (groupSelectListener != null) {
                        groupSelectListener.selectPage(position);
                    }
                    setSelectedIndex(position);
                }
            });
        }
    }
}
