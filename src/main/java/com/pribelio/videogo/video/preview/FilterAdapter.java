/*
 * Builds one cell per filter resource, showing the filter's name and a thumbnail. Thumbnails
 * arrive asynchronously through each resource's BitmapListener and are cached by position, so
 * later binds reuse them. setSelectedIndex marks one cell and redraws the list. release recycles
 * the cache and drops the filter array; after that getCount is 0 and late callbacks are ignored.
 */
package com.pribelio.videogo.video.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.videogo.R;
import com.videogo.base.resource.BitmapListener;

import org.ixtarix.instafilter.resource.FilteredBitmapResource;

/**
 * One cell per filter: its name and the sample picture run through the filter. The selected
 * cell is highlighted.
 */
public class FilterAdapter extends BaseAdapter {

    private final Context context;
    private FilteredBitmapResource[] filters;
    /**
     * One slot per filter, at the same index. Slots are filled by load callbacks and emptied only
     * by release.
     */
    private final Bitmap[] thumbnails;
    /**
     * Position of the highlighted cell; it is not checked against getCount.
     */
    private int selectedIndex = 0;

    public FilterAdapter(Context context, FilteredBitmapResource[] filters) {
        this.context = context;
        this.filters = filters;
        this.thumbnails = new Bitmap[filters.length];
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        // Zero after release, so the list stops asking for views.
        return filters == null ? 0 : filters.length;
    }

    @Override
    public Object getItem(int position) {
        return filters[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.vg_filter_item, parent, false);
        }
        final ImageView icon = view.findViewById(R.id.filter_item_icon);
        TextView name = view.findViewById(R.id.filter_item_name);
        FilteredBitmapResource res = filters[position];
        name.setText(res.getName());
        // The selected state is set on the whole cell, so the layout can style it.
        view.setSelected(position == selectedIndex);
        // The tag records which position this view currently shows. A recycled view gets a new tag
        // on rebind, and the callback below checks it.
        icon.setTag(position);
        if (thumbnails[position] != null && !thumbnails[position].isRecycled()) {
            icon.setImageBitmap(thumbnails[position]);
        } else {
            // Until the filtered bitmap arrives, shows whatever the resource returns now.
            icon.setImageBitmap(res.getBitmap());
            res.setListener(new BitmapListener() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // release nulls filters, so a callback that arrives afterwards neither refills
                    // the recycled cache nor touches views.
                    if (filters == null) {
                        return;
                    }
                    thumbnails[position] = bitmap;
                    // Draws only if the icon still belongs to this position. If the view was
                    // reused for position 5 while position 2 was loading, the bitmap is cached for
                    // 2 but not shown in 5's cell.
                    if (Integer.valueOf(position).equals(icon.getTag())) {
                        icon.setImageBitmap(bitmap);
                    }
                }
            });
        }
        return view;
    }

    /** Frees the filtered thumbnails; the adapter shows nothing afterwards. */
    public void release() {
        // Recycles each cached bitmap once and nulls its slot, so a later bind can't display a
        // recycled bitmap.
        for (int i = 0; i < thumbnails.length; i++) {
            if (thumbnails[i] != null && !thumbnails[i].isRecycled()) {
                thumbnails[i].recycle();
            }
            thumbnails[i] = null;
        }
        filters = null;
        notifyDataSetChanged();
    }
}
