/*
 * Renders a DecoratedText into its own bitmap and draws it with the sticker's inherited matrix and
 * alpha. If the layer defines a text rectangle, the bitmap takes the layer's content size and the
 * text is centred in that rectangle; otherwise padding is added round the content and the text is
 * centred in the whole bitmap. Each renderBitmap call with a positive size recycles the previous
 * bitmap before creating a new one. Until a bitmap exists, size queries return 0 and getBitmap
 * falls back to the base sticker's bitmap.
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
 * Sticker that draws a text layer into its own bitmap.
 */
public class TextSticker extends BaseSticker {
 
    private DecoratedText textLayer;
    private Bitmap bitmap;
    private int padding = 50;
    
    public TextSticker(DecoratedText textLayer,int position) {
        super(position);
        this.textLayer = textLayer;
        padding = (int)textLayer.getContext().getResources().getDimension(R.dimen.show_text_padding);
    }
    
    public void renderBitmap(){
        
        int bgWidth = textLayer.getContentWidth();
        int bgHeight = textLayer.getContentHeight();
        int textWidth = textLayer.getTextBounds().width();
        int textHeight = textLayer.getTextBounds().height();
        int textX , textY;
        
        // In this branch the bitmap keeps the content size with no padding, so the text
        // rectangle's left and top stay in bitmap coordinates.
        if(textLayer.hasTextRect()){
            // center the text inside the layer's own text rectangle
            textX = (int)((textLayer.textRectWidth - textWidth)  / 2.0f + textLayer.textRectLeft);
            textY = (int)((textLayer.textRectHeight - textHeight) / 2.0f + textLayer.textRectTop);
        }else{
            
            // Without a text rectangle the padding is added on both sides, and the text is centred
            // in the enlarged area.
            bgWidth += padding * 2;
            bgHeight += padding * 2;
            
            textX = (bgWidth - textWidth) / 2;
            textY = (bgHeight - textHeight) / 2;
        }

        if(bgWidth > 0 && bgHeight > 0){
            // Recycling the old bitmap first frees its pixel memory when a render replaces it.
            if(bitmap != null){
                if(!bitmap.isRecycled()){
                    bitmap.recycle();
                }
                bitmap = null;
            }
            
            bitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_4444);
            
            Canvas canvas = new Canvas(bitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG));
            textLayer.drawText(canvas,textX, textY);
        }
    }
    
    @Override
    public int getWidth() {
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
    public Bitmap getBitmap() {
        // Prefers the rendered text bitmap and falls back to the base sticker's bitmap before
        // rendering or after release.
        if(bitmap != null){
            return bitmap;
        }
        return super.getBitmap();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        
        if (bitmap != null) {
            Matrix matrix = new Matrix(this.matrix);
            // super.getBitmap() is used on purpose: the overridden getBitmap would return this
            // text bitmap, which would always give a scale of 1.
            Bitmap sbitmap = super.getBitmap();
            
            if(sbitmap != null){
                float sx = sbitmap.getWidth() / (float)bitmap.getWidth();
                float sy = sbitmap.getHeight() / (float)bitmap.getHeight(); 
                
                // Uniform scale by the smaller ratio fits the text bitmap inside the base bitmap
                // without distortion: base 200x100 with text 400x100 scales by 0.5.
                float sc = sx < sy ? sx:sy;
                matrix.postScale(sc, sc);
            }
            
            Paint paint = new Paint();
            paint.setAlpha(alpha);
            paint.setAntiAlias(true);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }

    public void release() {
        
        // Without a text layer nothing happens; otherwise the bitmap is recycled and cleared, so
        // size queries return 0 and getBitmap falls back to the base.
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
