/*
 * Supplies one bordered view per palette color for a Gallery, with item and item id both equal to
 * the position.
 */
package org.ixtarix.gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.videogo.base.util.DisplayUtil;

import org.ixtarix.instatextview.utils.VTBorderImageView;

public class GalleryAdapter extends BaseAdapter {
    private Context context;
    private int itemHeight = 0;
    private int itemWidth = 0;

    public GalleryAdapter(Context context) {
        this.context = context;

    }

    /**
     * Takes dp and stores pixels; call before views are built, since only new views get this size.
     */
    public void setItemSize(int width, int height) {
        this.itemWidth = DisplayUtil.dp2px(this.context, width);
        this.itemHeight = DisplayUtil.dp2px(this.context, height);
    }

    @Override
    public int getCount() {
        return ColorPalette.colorCount;
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VTBorderImageView vtBorderImageView;
        if (convertView == null) {
            vtBorderImageView = new VTBorderImageView(this.context);
            // Width and height are 0 here if setItemSize was never called.
            vtBorderImageView.setLayoutParams(new Gallery.LayoutParams(this.itemWidth, this.itemHeight));
        } else {
            // A recycled view keeps its earlier layout size and only gets the color for its new
            // position.
            vtBorderImageView = (VTBorderImageView) convertView;
        }
        vtBorderImageView.setBackgroundColor(ColorPalette.getColor(position));
        return vtBorderImageView;
    }
}
