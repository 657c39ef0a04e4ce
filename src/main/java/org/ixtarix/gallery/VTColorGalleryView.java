package org.ixtarix.gallery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.videogo.base.util.DisplayUtil;

/**
 * A strip of ColorPalette swatches with a pointer over its centre. The swatch that scrolls under
 * the pointer is the chosen one: the listener gets its colour.
 */
public class VTColorGalleryView extends FrameLayout {
    private final Gallery gallery;
    private final View pointerView;
    private final GalleryAdapter adapter;
    private SelectionListener listener;

    public VTColorGalleryView(Context context) {
        this(context, null);
    }

    public VTColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new GalleryAdapter(context);
        gallery = new Gallery(context);
        gallery.setUnselectedAlpha(1.0f);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onSelected(ColorPalette.getColor(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL));
        pointerView = new View(context);
        pointerView.setBackgroundColor(Color.WHITE);
        addView(pointerView, new LayoutParams(DisplayUtil.dp2px(context, 3), LayoutParams.MATCH_PARENT,
                Gravity.CENTER_HORIZONTAL));
    }

    /**
     * Sizes are in dp. With startInMiddle the strip opens on the palette's middle colour,
     * otherwise on the first.
     */
    public void initGallery(int itemWidth, int itemHeight, int gap, boolean startInMiddle) {
        adapter.setItemSize(itemWidth, itemHeight);
        gallery.setSpacing(DisplayUtil.dp2px(getContext(), gap));
        gallery.setAdapter(adapter);
        gallery.setSelection(startInMiddle ? ColorPalette.colorCount / 2 : 0);
    }

    public void setGalleryPointerViewVisibility(boolean visible) {
        pointerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }
}
