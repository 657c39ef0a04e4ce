/*
 * Copies whatever list setData is given into its own list and turns it into grid rows, leaving
 * holder creation and binding to subclasses. The row count, the view type and the hasContent flag
 * all depend only on whether that copy is empty.
 */
package com.videogo.slideshow.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.ixtarix.main.R;

/**
 * Grid adapter over a list of GIF items. With no items it shows one placeholder, a holder built
 * without content views.
 */
public abstract class BaseGifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PLACEHOLDER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Only setData changes this list: it clears it and then copies in the given items, so later
     * changes to the caller's list do not show here.
     */
    private final List<Object> data = new ArrayList<>();

    /**
     * Called only for the placeholder row, and the view it gets is a bare View.
     */
    public abstract RecyclerView.ViewHolder getViewHolder(View view);

    /**
     * Called only for item rows, so hasContent is always true.
     */
    public abstract RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType, boolean hasContent);

    /**
     * hasContent is false only for the single placeholder row, at position 0, where getItem
     * returns null.
     */
    public abstract void onBindItemHolder(RecyclerView.ViewHolder holder, int position, boolean hasContent);

    public void setData(List<?> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        // A full refresh is used because the row count can jump between 1 (the placeholder) and
        // the new data size.
        notifyDataSetChanged();
    }

    public int getDataCount() {
        return data.size();
    }

    /** The item at position, or null past the data. */
    public Object getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // The type ignores position: either every row is an item or the one row is the
        // placeholder.
        return data.isEmpty() ? TYPE_PLACEHOLDER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_PLACEHOLDER) {
            return getViewHolder(new View(parent.getContext()));
        }
        return onCreateItemHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemHolder(holder, position, getItemViewType(position) == TYPE_ITEM);
    }

    @Override
    public int getItemCount() {
        // Example: no items gives 1 row and 5 items give 5 rows.
        return data.isEmpty() ? 1 : data.size();
    }

    /** Content holders find their image at R.id.item_icon; placeholders have none. */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public BaseViewHolder(View itemView, boolean hasContent) {
            super(itemView);
            // Placeholder holders skip the lookup, so their imageView stays null.
            if (hasContent) {
                imageView = itemView.findViewById(R.id.item_icon);
            }
        }
    }
}
