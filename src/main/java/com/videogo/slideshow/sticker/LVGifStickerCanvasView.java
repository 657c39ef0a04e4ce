/*
 * Canvas that remembers every sticker added to it, so setTime can step each GifSticker to a
 * playback time and redraw whenever one of them changes frame.
 */
package com.videogo.slideshow.sticker;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import org.ixtarix.lib.sticker.base.BaseSticker;
import org.ixtarix.lib.sticker.drawonview.VISStickerCanvasView;

public class LVGifStickerCanvasView extends VISStickerCanvasView {

    /**
     * Only addSticker adds to this list, and nothing in this class removes from it.
     */
    private List<BaseSticker> stickers;

    public LVGifStickerCanvasView(Context context) {
        super(context);
        stickers = new ArrayList<>();
    }

    public LVGifStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stickers = new ArrayList<>();
    }

    public void setTime(int t) {
        if (stickers.size() == 0) return;
        boolean updated;
        for (BaseSticker sticker : stickers) {
            if (sticker instanceof GifSticker) {
                updated =((GifSticker) sticker).seekToTime(t);
                // May invalidate once per changed sticker within a single call.
                if (updated) invalidate();
            }
        }
    }

    @Override
    public int addSticker(BaseSticker sticker, Matrix matrix, Matrix matrix2, Matrix matrix3) {
        stickers.add(sticker);
        return super.addSticker(sticker, matrix, matrix2, matrix3);
    }
}
