/*
 * Supplies a list of round color swatches and applies the clicked one to a VT_TextFixedView3 text
 * view. getView draws each cell into a new square bitmap: first a selection circle if the cell is
 * at selectedPosition, then the store item's bitmap scaled into a centered square. onItemClick
 * records the clicked position and applies either a plain text color (position 0) or the item's
 * shader bitmap (any other position). It then calls notifyDataSetChanged so the cells redraw with
 * the new highlight. clearSelection resets the position to -1, so no cell is highlighted.
 */
package org.ixtarix.instatextview.edit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import org.ixtarix.instatextview.R;
import org.ixtarix.instatextview.resource.manager.ColorStore;

public class ColorListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context context;
    private Resources resources;
    private VT_TextFixedView3 textView;

    private ColorStore colorStore;

    /**
     * -1 means nothing is highlighted; positions start at 0, so -1 never matches a cell.
     */
    private int selectedPosition = -1;

    /**
     * Reused for every cell, both for the selection circle and for drawing the swatch bitmap.
     */
    private Paint paint;

    public ColorListAdapter(Context context, VT_TextFixedView3 view) {
        this.context = context;
        this.resources = this.context.getResources();
        this.textView = view;

        this.paint = new Paint();
        this.paint.setColor(-1);
        this.paint.setAntiAlias(true);

        this.colorStore = ColorStore.getInstance(context);
    }

    @Override
    public int getCount() {
        return this.colorStore.getCount();
    }

    @Override
    public Object getItem(int i) {
        return this.colorStore.getItem(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder holder;
        // Cells are square because width and height come from the same dimension.
        int width = (int) this.resources.getDimension(R.dimen.basic_color_item_size);
        int height = (int) this.resources.getDimension(R.dimen.basic_color_item_size);

        if (convertView == null) {
            ImageView imageView = new ImageView(this.context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(width, height));
            imageView.setAdjustViewBounds(false);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            holder = new ColorViewHolder();
            holder.imageView = imageView;
            imageView.setTag(holder);
        } else {
            holder = (ColorViewHolder) convertView.getTag();
            // Frees the bitmap drawn for the cell's previous position, because each call below
            // allocates a fresh bitmap instead of redrawing the old one.
            holder.recycle();
        }

        int selectionSize = (int) this.resources.getDimension(R.dimen.basic_color_item_selection_size);
        int imageSize = (int) this.resources.getDimension(R.dimen.basic_color_item_image_size);
        Bitmap itemImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(itemImage);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));

        // draw selection background
        if (this.selectedPosition == position) {
            this.paint.setColor(this.context.getResources().getColor(R.color.text_color_selection_bg));
            // Centers the circle in the cell; for example, a 60-pixel cell with a 50-pixel
            // selection size gives bounds from 5 to 55.
            int startPos = (width - selectionSize) / 2;
            int endPos = startPos + selectionSize;
            canvas.drawArc(new RectF(startPos, startPos, endPos, endPos), 0, 360, true, this.paint);
        }

        // draw item image
        int startPos = (width - imageSize) / 2;
        // The swatch square is centered the same way, so a selection size larger than imageSize
        // shows as a ring around the swatch.
        int endPos = startPos + imageSize;

        try {
            // Any exception from the store or the draw is dropped, leaving the cell with only its
            // selection circle, or blank.
            Bitmap textureBitmap = this.colorStore.getItem(position).getBitmap();
            if (this.paint == null) {
                this.paint = new Paint();
                this.paint.setColor(-1);
                this.paint.setAntiAlias(true);
            }

            if (textureBitmap != null) {
                canvas.drawBitmap(textureBitmap,
                        new Rect(0, 0, textureBitmap.getWidth(), textureBitmap.getHeight()),
                        new Rect(startPos, startPos, endPos, endPos),
                        this.paint);
            }
        } catch (Exception e) {
        }

        // When the cell is recycled this is the same ImageView as convertView, so the old view is
        // reused.
        holder.imageView.setImageBitmap(itemImage);
        return holder.imageView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Position 0 sets a plain text color instead of a shader; every other position passes the
        // item's shader bitmap to the text view.
        if (position == 0) {
            this.textView.setTextColor(-1);
            this.selectedPosition = position;

            notifyDataSetChanged();
        } else {
            try {
                Bitmap textureBitmap = this.colorStore.getItem(position).getShaderBitmap();
                this.textView.setShaderBitmap(textureBitmap);
            } catch (Exception e) {
            }

            // The position is recorded even if the shader lookup threw, so the highlight still
            // moves.
            this.selectedPosition = position;

            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        // Refreshes only when something was highlighted, so clearing an empty selection redraws
        // nothing.
        if (this.selectedPosition != -1) {
            this.selectedPosition = -1;
            notifyDataSetChanged();
        }
    }

    private static class ColorViewHolder {
        public ImageView imageView;

        private void recycleBitmap(ImageView imageView) {
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                imageView.setImageBitmap(null);
                if (drawable != null) {
                    // The cast holds because the holder's ImageView only ever receives bitmaps
                    // through setImageBitmap in getView.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    bitmapDrawable.setCallback(null);
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled())
                        bitmap.recycle();
                }
            }
        }

        public void recycle() {
            recycleBitmap(this.imageView);
        }
    }
}
