/*
 * Stacks a Gallery that fills the frame and a thin white pointer centred over it. initGallery
 * sizes the swatches and attaches the adapter, so the strip shows no swatches until it runs. Each
 * selection the Gallery makes is passed to the listener as its position.
 */
package org.ixtarix.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.videogo.base.util.DisplayUtil;

/**
 * A sideways strip of colour swatches (GalleryAdapter over ColorPalette) with a pointer over the
 * middle; the swatch that comes to rest under the pointer is reported by its index.
 */
public class VTColorGalleryView extends FrameLayout {

    private final Gallery gallery;
    private final GalleryAdapter adapter;
    private final View pointerView;
    /**
     * May be null, and selections are then dropped.
     */
    private SelectionListener listener;

    public VTColorGalleryView(Context context) {
        this(context, null);
    }

    public VTColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gallery = new Gallery(context);
        adapter = new GalleryAdapter(context);
        addView(gallery, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pointerView = new View(context);
        pointerView.setBackgroundColor(0xFFFFFFFF);
        // Added after the gallery, so it draws above it: 2dp wide, full height, centred.
        addView(pointerView, new LayoutParams(DisplayUtil.dp2px(context, 2), LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Gallery selects the item that settles at its centre, which is where the pointer sits, so
        // position is the swatch under the pointer.
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onSelected(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Swatches of itemWidthDp x itemHeightDp, spacingDp apart; with startInMiddle the strip opens
     * on its middle swatch, else on the first.
     */
    public void initGallery(int itemWidthDp, int itemHeightDp, int spacingDp, boolean startInMiddle) {
        adapter.setItemSize(itemWidthDp, itemHeightDp);
        gallery.setSpacing(DisplayUtil.dp2px(getContext(), spacingDp));
        gallery.setAdapter(adapter);
        // With a count of 36, the middle start is index 18; a count of 5 gives 2.
        gallery.setSelection(startInMiddle ? adapter.getCount() / 2 : 0);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setGalleryPointerViewVisibility(boolean visible) {
        pointerView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** Moves the strip to swatch index, which reports it like a swipe there would. */
    public void setSelection(int index) {
        gallery.setSelection(index);
    }
}
