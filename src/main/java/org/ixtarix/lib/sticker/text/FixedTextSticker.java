/*
 * Renders a DecoratedText into a private bitmap sized to the layer's background bounds plus
 * padding on every side, then paints that bitmap with the sticker's inherited matrix and alpha.
 * renderBitmap must be called first: until it succeeds, getWidth and getHeight return 0 and draw
 * does only the base drawing. If the base sticker has a bitmap, the text bitmap is scaled
 * uniformly to fit it. release frees the text layer and the bitmap together.
 */
package org.ixtarix.lib.sticker.text;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import org.ixtarix.instatextview.R;
import org.ixtarix.lib.sticker.base.BaseSticker;
import org.ixtarix.lib.text.DecoratedText;

/**
 * Sticker that draws a text layer, surrounded by padding, into its own bitmap.
 */
public class FixedTextSticker extends BaseSticker {
 
    private DecoratedText textLayer;
    private Bitmap bitmap;
    private int padding = 50;
    
    public FixedTextSticker(DecoratedText textLayer,int position) {
        super(position);
        this.textLayer = textLayer;
        
        // The default of 50 is always replaced here by the dimension resource, converted from
        // float to int by truncation.
        padding = (int)textLayer.getContext().getResources().getDimension(R.dimen.show_text_padding);
    }
    
    public void renderBitmap(){
        
        int textbgWidth = textLayer.getBackgroundBounds().width();
        int textbgHeight = textLayer.getBackgroundBounds().height();
        int textWidth = textLayer.getTextBounds().width();
        int textHeight = textLayer.getTextBounds().height();
        
        
        // Padding is added on both sides, so a 100x40 background with padding 20 gives a 140x80
        // bitmap.
        int bgWidth = textbgWidth + padding * 2;
        int bgHeight = textbgHeight + padding * 2;
        
        
        // Centres the text bounds in the padded area: 140x80 with 90x30 text gives textX = 25 and
        // textY = 25.
        int textX = (bgWidth - textWidth) / 2;
        int textY = (bgHeight - textHeight) / 2;
        
        // A zero or negative size would make Bitmap.createBitmap throw, so in that case the
        // previous bitmap, or null, is kept.
        if(bgWidth > 0 && bgHeight > 0){
            bitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_4444);
            
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG));
            textLayer.drawText(canvas,textX, textY);
        }
    }
    

    @Override
    public int getWidth() {
        // Reports the rendered bitmap's size, padding included, and 0 before rendering or after
        // release.
        if (bitmap != null) {
            return bitmap.getWidth();
        }
        return 0;
    }
    
    @Override
    public int getHeight() {
        if (bitmap != null) {
            return bitmap.getHeight();
        }
        return 0;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (bitmap != null) {
            Matrix matrix = new Matrix(this.matrix);
            Bitmap sbitmap = super.getBitmap();
            
            if(sbitmap != null){
                // The smaller of the two ratios scales both axes, so the text keeps its aspect
                // ratio and fits inside the base bitmap: base 200x100 with text 400x100 gives sx
                // 0.5, sy 1 and scale 0.5.
                float sx = sbitmap.getWidth() / (float)bitmap.getWidth();
                float sy = sbitmap.getHeight() / (float)bitmap.getHeight(); 
                
                float sc = sx < sy ? sx:sy;
                matrix.postScale(sc, sc);
            }
            
            Paint paint = new Paint();
            paint.setAlpha(alpha);
            paint.setAntiAlias(true);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
    }

    public void release() {
        // With no text layer nothing is released; otherwise the bitmap is recycled if still live
        // and dropped, so getWidth and getHeight fall back to 0.
        if(textLayer != null){
            textLayer.release();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
        
    }

    /**
     * Returns the text layer drawn by this sticker.
     */
    public DecoratedText getTextLayer() {
        return textLayer;
    }

}
