/*
 * Holds the decorative drawables placed around one DecoratedText and draws them as a unit. Each
 * Decoration subclass turns its margin and the host's text measurements into a bounds rectangle
 * relative to the text origin. The group's updateBounds asks each one to recompute and stores
 * their union, and draw then offsets every bounds by the caller's x and y. Decorations are drawn
 * in the order they were added, so later ones paint over earlier ones. Alpha set on the group is
 * kept in its own Paint and pushed to every decoration's drawable.
 */
package org.ixtarix.lib.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.videogo.base.util.DisplayUtil;

/**
 * @ClassName: DecorationGroup
 * @Description: The decoration Group
 */
public class DecorationGroup {

    /**
     * Union of all decoration bounds in the text's local coordinates, rebuilt by updateBounds;
     * getBounds returns this object itself, not a copy.
     */
    private Rect bounds;
    private List<Decoration> decorations;
    private DecoratedText host;
    /**
     * Used only to remember the alpha last passed to setAlpha, so getAlpha can report it.
     */
    private Paint paint;

    public DecorationGroup(DecoratedText dt) {
        this.host = dt;
        paint = new Paint();
        bounds = new Rect();
        decorations = new ArrayList<>();
    }

    /**
     * Recomputes every decoration's bounds and stores their union. The first decoration's edges
     * seed the running values. An empty list gives (0,0,0,0).
     */
    public void updateBounds() {
        // first updateBounds unionBounds of all decorations
        if (decorations != null) {
        	float min_x = 0,max_x = 0,min_y = 0,max_y=0;
        	boolean first = true;
        	// If a decoration throws, the loop stops and the union is built from the decorations
        	// already visited.
        	try{
	            // Example: bounds (0,0,10,5) and (-2,3,8,12) give a union of (-2,0,10,12).
	            for (Decoration dc : decorations) {
	                dc.updateBounds();
	                if(first)min_x = dc.getBounds().left;
	                if(first)max_x = dc.getBounds().right;
	                if(first)min_y = dc.getBounds().top;
	                if(first)max_y = dc.getBounds().bottom;
	                first = false;
	                if(min_x>dc.getBounds().left)min_x = dc.getBounds().left;
	                if(max_x<dc.getBounds().right)max_x = dc.getBounds().right;
	                if(min_y>dc.getBounds().top)min_y = dc.getBounds().top;
	                if(max_y<dc.getBounds().bottom)max_y = dc.getBounds().bottom;
	            }
        	}catch(Exception e){
        		ThrowableExtension.printStackTrace(e);
        	}
        	// Float edges are truncated toward zero by the casts, so 3.7 becomes 3 and -2.5
        	// becomes -2.
        	bounds.set((int)min_x, (int)min_y, (int)max_x, (int)max_y);
        }
    }

    /**
     * Each decoration shifts its own bounds by x and y; an exception ends the loop, so decorations
     * after the failing one are not drawn in that call.
     */
    public void draw(Canvas canvas, int x, int y) {
        if (decorations != null) {
        	try{
	            for (Decoration dc : decorations) {
	                dc.draw(canvas, x, y);
	            }
        	}catch(Exception e){
        		ThrowableExtension.printStackTrace(e);
        	}
        }
    }

    public Rect getBounds() {
        return bounds;
    }

    // adds every decoration that is not null
    public void addDecorations(BoxDecoration bx, LeftDecoration lx, OverlineDecoration ox, RightDecoration rx, UnderlineDecoration ux) {
        // The argument order is also the draw order: box first, then left, overline, right and
        // underline, each painting over the ones before it.
        if (bx != null) {
            decorations.add(bx);
        }

        if (lx != null) {
            decorations.add(lx);
        }

        if (ox != null) {
            decorations.add(ox);
        }

        if (rx != null) {
            decorations.add(rx);
        }

        if (ux != null) {
            decorations.add(ux);
        }
    }

    //图片贴图
    public void addImageDecoration(ImageDecoration imdc) {
        // Image decorations join the same list, so one added after addDecorations draws on top of
        // those.
        if (imdc != null) {
            decorations.add(imdc);
        }
    }

    /**
     * Recycles each BitmapDrawable's bitmap, so those drawables must not be drawn again; clearing
     * the list and recomputing leaves the group bounds at (0,0,0,0).
     */
    public void release() {
        if (decorations != null) {
            for (Decoration dc : decorations) {
                dc.recycle2();
            }
        }
        decorations.clear();
        updateBounds();
    }

    public int getAlpha() {
        return paint.getAlpha();
    }

    /**
     * The value is stored in the group's paint for getAlpha and applied to every current
     * decoration; decorations added later do not receive it.
     */
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);

        for (Decoration dc : decorations) {
            dc.setAlpha(alpha);
        }
    }

    /**
     * Base for one drawable placed relative to the host text. Subclasses fill bounds in
     * updateBounds from margin and the host's measurements; the crop fields and image size are
     * read only by ImageDecoration.
     */
    public abstract static class Decoration {
    	protected int cropLeft;
    	protected int cropTop;
    	protected int cropRight;
    	protected int cropBottom;
        protected Drawable drawable;
        protected RectF margin;
        protected RectF bounds;
        protected DecoratedText host;
        protected int imageWidth;
        protected int imageHeight;
        public abstract void updateBounds();

        /**
         * Nothing is drawn while the host text is empty; otherwise the float bounds are truncated
         * to ints and moved by x and y.
         */
        public void draw(Canvas canvas, int x, int y) {
            if (canvas != null && drawable != null && bounds != null && host.getText().length() !=0) {
                drawable.setBounds((int)bounds.left + x, (int)bounds.top + y, (int)bounds.right + x, (int)bounds.bottom + y);
                drawable.draw(canvas);
            }
        }

        public RectF getBounds() {
            return bounds;
        }

        /**
         * Detaches the drawable and, for a BitmapDrawable, recycles its bitmap, then drops the
         * reference so later setAlpha and draw calls do nothing.
         */
        public void recycle2() {
            drawable.setCallback(null);
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable temp = (BitmapDrawable) drawable;
                temp.getBitmap().recycle();
            }
            drawable = null;
        }

        public void setAlpha(int alpha) {
            if (drawable != null) {
                drawable.setAlpha(alpha);
            }
        }
    }

    public static class BoxDecoration extends Decoration {

        /**
         * All four margin values are converted from dp to px here, so updateBounds works in
         * pixels; negative left and top values push the box outside the text.
         */
        public BoxDecoration(DecoratedText host, Drawable dr, Rect margin) {
            this.host = host;
            this.drawable = dr;
            this.margin = new RectF(DisplayUtil.dp2px(host.getContext(), margin.left), DisplayUtil.dp2px(host.getContext(), margin.top), DisplayUtil.dp2px(host.getContext(), margin.right),
                                    DisplayUtil.dp2px(host.getContext(), margin.bottom));
            bounds = new RectF();
        }

        @Override
        public void updateBounds() {

            if(host.getText().length() != 0){
            	// Example with margin (-5,-5,5,5) px on text bounds 100x40: width 110, height 50,
            	// bounds (-5,-5,105,45).
            	float width = host.getTextBounds().width() + (-margin.left) + margin.right;
            	float height = host.getTextBounds().height() + (-margin.top) + margin.bottom;
            	bounds.set(margin.left,margin.top, margin.left + width, margin.top + height);

            }else{
                // With no text the box keeps a placeholder shape 30dp tall and half as wide; at a
                // density that gives 60 px it is (0,0,30,60).
                int size = DisplayUtil.dp2px(host.getContext(), 30f);
            	bounds.set(0, 0, size / 2, size);
            }
        }

    }

    /**
     * a image decoration class that controls display of image.
     */
    public static class ImageDecoration extends Decoration {

        /**
         * Scales the image so it covers the text box while keeping its aspect ratio, then maps the
         * crop offsets into that scale. Nothing changes when the text is empty.
         */
        @Override
        public void updateBounds() {
            if(host.getText().length() !=0){
            	int width = host.getTextBounds().width();
            	int hight = host.getTextBounds().height();
            	float wfactor = width*1.0f,hfactor = hight*1.0f;
            	float ratio = (imageWidth*1.0f/imageHeight*1.0f);
            	// A text box taller than wide keeps its height and derives the width from the
            	// ratio; otherwise the width is kept and the height derived.
            	if(width < hight){
            		wfactor = hight*1.0f * ratio;
            	}else{
            		hfactor = wfactor/ratio*1.0f;
            	}
            	// Example: text 200x50, image 400x200 with no crop gives ratio 2, wfactor 200,
            	// hfactor 100, margin (0,0,200,100) and bounds (0,0,400,200).
            	float left = cropLeft*wfactor*1.0f/imageWidth*1.0f;
            	float top = cropTop*hfactor*1.0f/imageHeight*1.0f;
            	int rright = imageWidth - cropRight + cropLeft;
            	int rbottom = imageHeight - cropBottom + cropTop;
            	float right = rright*wfactor*1.0f/imageWidth*1.0f;
            	float bottom = rbottom*hfactor*1.0f/imageHeight*1.0f;               	
            	margin = new RectF(left,top,right,bottom);
            	float realwidth = wfactor + (-margin.left) + margin.right;
            	float realheight = hfactor + (-margin.top) + margin.bottom;
            	
                bounds.set(margin.left,margin.top, margin.left + realwidth,margin.top + realheight);

            }
        }

    }

    public static class LeftDecoration extends Decoration {

        /**
         * Only margin.left is converted from dp to px; top, right and bottom stay as factors
         * applied to the text size in updateBounds.
         */
        public LeftDecoration(DecoratedText host, Drawable dr, RectF margin) {
            this.host = host;
            this.drawable = dr;
            this.margin = new RectF(DisplayUtil.dp2px(host.getContext(), margin.left), margin.top, margin.right, margin.bottom);
            bounds = new RectF();
        }

        @Override
        public void updateBounds() {
            // Measures the glyph bounds of the raw text so offset, the negated top, moves the
            // decoration down by the glyphs' height above the baseline.
            Rect textBounds = new Rect();
            String input = host.getText();
            host.getPaint().getTextBounds(input, 0, input.length(), textBounds);

            int offset = -textBounds.top;

            // margin.top and margin.right are fractions of the text size giving the vertical
            // offset and the height; margin.bottom is the width-to-height ratio.
            float top = margin.top * host.getPaint().getTextSize();
            float right = margin.right * host.getPaint().getTextSize();
            float left = right * margin.bottom;

            // The right edge sits at margin.left, so the decoration extends leftward. Example:
            // text size 40, margin (10,0.1,0.5,2), glyph top -30 give top 4, height 20, width 40
            // and bounds (-30,34,10,54).
            bounds.set((int)(margin.left - left), (int)top + offset, (int)margin.left, offset + (int)(top + right));
        }
    }

    public static class OverlineDecoration extends Decoration {

        @Override
        public void updateBounds() {
            // Spans the text width less both side margins and sits above the text: its bottom edge
            // is margin.top above the text top and it is margin.bottom tall.
            float left = margin.left;
            float top = -(margin.top + margin.bottom);
            float right = host.getTextBounds().width() - margin.left - margin.right;
            float bottom = margin.bottom;
            bounds.set(left, top, left + right, top + bottom);
        }
    }

    public static class RightDecoration extends Decoration {

        /**
         * Same margin handling as LeftDecoration: only the left value is converted to px.
         */
        public RightDecoration(DecoratedText host, Drawable dr, RectF margin) {
            this.host = host;
            this.drawable = dr;
            this.margin = new RectF(DisplayUtil.dp2px(host.getContext(), margin.left), margin.top, margin.right, margin.bottom);
            bounds = new RectF();
        }

        @Override
        public void updateBounds() {
            Rect textBounds = new Rect();
            String input = host.getText();
            host.getPaint().getTextBounds(input, 0, input.length(), textBounds);

            int offset = -textBounds.top;

            float right = margin.right * host.getPaint().getTextSize();
            float left = right * margin.bottom;
            float top = margin.top * host.getPaint().getTextSize();

            // Placed after the text: starts margin.left px past the text bounds width and extends
            // right by a width computed as in LeftDecoration.
            int leftR = host.getTextBounds().width();

            bounds.set((int)(leftR + margin.left), (int)top + offset, (int)(leftR + margin.left + left), offset + (int)(top + right));
        }

    }

    public static class UnderlineDecoration extends Decoration {

        @Override
        public void updateBounds() {
            float left = margin.left;
            // Starts margin.top below the text bounds height, is margin.bottom tall and spans the
            // text width less both side margins.
            float top = host.getTextBounds().height() + margin.top;
            float right = host.getTextBounds().width() - margin.left - margin.right;
            float bottom = margin.bottom;
            bounds.set(left, top, left + right, top + bottom);
        }
    }
}
