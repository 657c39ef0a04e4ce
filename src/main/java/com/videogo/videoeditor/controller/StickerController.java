/*
 * Connects a sticker canvas view to the editor. It adds asset, file and bitmap stickers near the
 * canvas centre, tracks the current sticker and its id, removes that sticker on request, and shows
 * or hides stickers by playback position using a SlideManager's ratio ranges. It registers itself
 * as the canvas's StickerEventListener and forwards those events both to a list of extra listeners
 * and to a single ControllerCallback. Bitmaps given to addBitmapSticker are kept in a list and
 * recycled when their sticker is removed, so the controller owns them once they are added.
 */
package com.videogo.videoeditor.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.videogo.slideshow.sticker.GifSticker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.ixtarix.lib.sticker.base.BaseSticker;
import org.ixtarix.lib.sticker.callback.StickerEventListener;
import org.ixtarix.lib.sticker.drawonview.VISStickerCanvasView;
import org.ixtarix.slideshow.item.SlideItem;
import org.ixtarix.slideshow.item.SlideManager;

public class StickerController implements StickerEventListener {
    private VISStickerCanvasView canvasView;

    private BaseSticker currentSticker;
    private List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Id of the selected sticker, or -1 for none. Most paths update it together with
     * currentSticker, but onStickerAttached sets only currentSticker.
     */
    private int selectedIndex = -1;
    /**
     * Created only when a canvas view is given. With a null view, addEventListener drops listeners
     * and no events are forwarded to any.
     */
    private List<StickerEventListener> listeners;


    public interface ControllerCallback {
        void onStickerDeleted(int stickerId);

        void onStickersChanged();

        void onStickerSelected(int stickerId);

        void onStickersMoved();
    }

    /**
     * Single callback: addListener replaces any previous one instead of adding to a list.
     */
    public ControllerCallback listener;

    public StickerController(VISStickerCanvasView canvasView) {
        this.canvasView = canvasView;
        // The canvas is set up and cleared before this controller registers for its sticker
        // events.
        if (this.canvasView != null) {
            this.canvasView.setup();
            this.canvasView.reset();
            this.canvasView.setStickerCallBack(this);
            listeners = new ArrayList<>();
        }
    }

    public void addListener(ControllerCallback listener) {
        this.listener = listener;
    }

    public void pruneRecycledBitmaps() {
        if (this.bitmaps != null) {
            // After a removal, i stays put because the next bitmap shifts into slot i. Each pass
            // either removes or advances, so the loop covers the whole list. For example,
            // [recycled, recycled, live] removes twice at index 0 and then keeps the live bitmap.
            int i = 0;
            final int size = bitmaps.size();
            while (i < size) {
                if (i < bitmaps.size()) {
                    Bitmap bitmap = bitmaps.get(i);
                    if (bitmap != null && bitmap.isRecycled()) {
                        bitmaps.remove(i);
                        continue;
                    }
                }
                i++;
            }
        }
    }

    public void addBitmap(Bitmap bitmap) {
        if (this.bitmaps != null) {
            this.bitmaps.add(bitmap);
        }
    }

    /**
     * 添加贴纸
     */
    public BaseSticker addAssetSticker(Context context, int mode, String path, int width, int height) {
        // A fifth of the canvas size is used only for the placement offset below.
        float width4 = width / 5f;
        float height4 = height / 5f;


        GifSticker sticker = new GifSticker(width);

        try {
            // Mode 0 reads from the app's assets; any other mode reads path as a file.
            if (mode == 0) {
                sticker.loadAsset(context.getAssets(), path);
            } else {
                sticker.loadFile(path);
            }

        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            // On a load failure nothing is added to the canvas and the caller gets null.
            return null;
        }


        // The scale makes the sticker half the canvas width. For example, a canvas width of 1080
        // and a sticker width of 270 give a ratio of 2.
        float ratioW = (width / 2f) / sticker.getWidth();

        Matrix centerMatrix = new Matrix();
        Matrix dstMatrix = new Matrix();
        Matrix scaleMatrix = new Matrix();

        scaleMatrix.postScale(ratioW, ratioW);
        dstMatrix.postTranslate((width - width4) / 2, (height - height4) / 2);
        // The identity centerMatrix is passed as is; the placement comes from dstMatrix and
        // scaleMatrix.
        canvasView.addSticker(sticker, centerMatrix, dstMatrix, scaleMatrix);
        canvasView.clearSelection();

        // Asset and file stickers are not recorded in bitmaps, so removing them recycles nothing.
        this.currentSticker = sticker;
        this.canvasView.invalidate();
        return sticker;
    }

    public BaseSticker addBitmapSticker(Bitmap bitmap, int width, int height) {
        // Returns null without touching the canvas for a missing, recycled or empty bitmap, or for
        // a non-positive canvas size.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return null;
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        float width4 = width / 5f;
        float height4 = height / 5f;

        BaseSticker sticker = new BaseSticker(width);
        sticker.setBitmap(bitmap);

        // The scale makes the sticker a fifth of the canvas width. For example, width 1000 gives
        // width4 200; with a sticker width of 400 the ratio is 0.5, and a 1000x1500 canvas gives
        // an offset of (400, 600).
        float ratioW = width4 / sticker.getWidth();

        Matrix centerMatrix = new Matrix();
        Matrix dstMatrix = new Matrix();
        Matrix scaleMatrix = new Matrix();

        scaleMatrix.postScale(ratioW, ratioW);
        dstMatrix.postTranslate((width - width4) / 2, (height - height4) / 2);

        // Recording the bitmap here is what lets removeCurrentSticker recycle it later.
        bitmaps.add(bitmap);
        canvasView.addSticker(sticker, centerMatrix, dstMatrix, scaleMatrix);
        canvasView.clearSelection();

        this.currentSticker = sticker;
        this.canvasView.invalidate();
        return sticker;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Programmatic selection: it updates the canvas highlight but notifies no listener or
     * callback. A null sticker resets the index without touching the canvas.
     */
    public void setSelected(BaseSticker s) {
        currentSticker = s;
        if (s != null) {
            selectedIndex = s.id;
            if (canvasView != null) {
                canvasView.clearSelection();
                canvasView.setCurSelected(selectedIndex);
                canvasView.invalidate();
            }
        } else {
            selectedIndex = -1;
        }

    }

    @Override
    public void onStickerSelected(BaseSticker s) {
        currentSticker = s;
        if (s != null) {
            selectedIndex = s.id;
        } else {
            selectedIndex = -1;
        }
        if (this.listeners != null) {
            for (StickerEventListener l : listeners) {
                l.onStickerSelected(s);
            }
        }
        if (this.listener != null && s != null) {
            this.listener.onStickerSelected(s.id);
        }
    }

    @Override
    public void onDeleteRequested() {
        removeCurrentSticker();
    }

    public void removeCurrentSticker() {
        // Falls back to selectedIndex, which may be -1, when there is no current sticker.
        int stickerId = selectedIndex;
        if (currentSticker != null) {
            // Marking this sticker as selected first makes it the one that removeSelectedSticker
            // acts on.
            this.canvasView.setCurSelected(currentSticker.id);
            this.canvasView.removeSelectedSticker();
            stickerId = currentSticker.id;

            Bitmap removingBitmap = currentSticker.getBitmap();

            // Only a bitmap found in the list by identity is recycled, and the loop stops after
            // the first match.
            for (int i = 0; i < bitmaps.size(); ++i) {
                Bitmap bitmap = bitmaps.get(i);
                if (removingBitmap == bitmap) {
                    bitmaps.remove(removingBitmap);
                    bitmap.recycle();

                    stickerId = currentSticker.id;
                    break;
                }
            }

            currentSticker = null;
            selectedIndex = -1;
        }

        // The callback fires even when nothing was removed, carrying the fallback id.
        if (this.listener != null) {
            this.listener.onStickerDeleted(stickerId);
        }

        // Listeners see every removal as onDeleteRequested, whether it started on the canvas or
        // came from a direct call.
        if (this.listeners != null) {
            for (StickerEventListener l : listeners) {
                l.onDeleteRequested();
            }
        }
    }

    @Override
    public void onStickerDeselected() {
        // Deselection reaches the extra listeners but not the ControllerCallback.
        currentSticker = null;
        selectedIndex = -1;
        if (this.listeners != null) {
            for (StickerEventListener l : listeners) {
                l.onStickerDeselected();
            }
        }
    }

    @Override
    public void onStickerEdited() {
        if (this.listeners != null) {
            for (StickerEventListener l : listeners) {
                l.onStickerEdited();
            }
        }
        if (this.listener != null) {
            this.listener.onStickersChanged();
        }
    }

    @Override
    public void onStickerTapped() {
        // A tap is reported to the callback as onStickersMoved.
        if (this.listener != null) {
            this.listener.onStickersMoved();
        }
    }

    SlideManager slideshow;

    public void setSlideshow(SlideManager slideshow) {
        this.slideshow = slideshow;
    }

    public int getStickerCount() {
        if (this.canvasView != null)
            return this.canvasView.getStickersCount();
        return 0;
    }

    /**
     * Shows each slide item's sticker only while the position ratio i/fileLenght lies within its
     * startRatio..endRatio range, endpoints included. For example, i 30 and fileLenght 120 give
     * 0.25, so an item spanning 0.2 to 0.5 is shown. A zero fileLenght gives a float infinity or
     * NaN, and with NaN every sticker is hidden.
     */
    public void updateStickerVisibility(int i, int fileLenght) {
        if (slideshow != null) {
            float r = i * 1.0f / fileLenght;
            if (slideshow == null ||
                    slideshow.size() <= 0) {
                return;
            }
            if (slideshow == null || canvasView == null)
                return;

            for (int j = 0; j < slideshow.size(); j++) {
                SlideItem item = slideshow.getItem(j);
                if (r >= item.startRatio && r <= item.endRatio) {
                    canvasView.showSticker(item.id);
                } else {
                    canvasView.hideSticker(item.id);
                    // A hidden sticker that was selected loses its canvas highlight; selectedIndex
                    // itself is not reset.
                    if (item.id == selectedIndex) {
                        canvasView.clearSelection();
                    }
                }
            }

            canvasView.invalidate();
        }
    }

    @Override
    public void onStickerAttached(BaseSticker s) {
        // Updates only the sticker reference; selectedIndex keeps its previous value.
        currentSticker = s;
    }

    public void addEventListener(StickerEventListener l) {
        if (this.listeners != null) {
            listeners.add(l);
        }
    }
}
