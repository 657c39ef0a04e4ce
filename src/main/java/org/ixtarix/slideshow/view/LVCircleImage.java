/*
 * Draws a bitmap as a filled circle whose diameter is the view's width, with an accent-coloured
 * ring when selected. setSource stores a private mutable ARGB_8888 copy and recycles the previous
 * copy. onDraw scales that copy to width × width on each draw and paints it through a
 * BitmapShader. releaseBitmap recycles the copy and clears the field.
 */
package org.ixtarix.slideshow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.videogo.base.util.DisplayUtil;

import org.ixtarix.main.R;

/**
 * 圆形图片控件
 */
public class LVCircleImage extends View {

    /**
     * Owned by this view: it is the copy made in setSource, recycled by setSource or
     * releaseBitmap, and never the caller's bitmap.
     */
    private Bitmap source;
    private boolean selected = false;
    private Paint paint = new Paint();//画笔

    private int accentColor;

    public LVCircleImage(Context context) {
        super(context);
        initPaint(context);
    }

    public LVCircleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public LVCircleImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint.setDither(true);
        paint.setAntiAlias(true);
        accentColor = context.getResources().getColor(R.color.colorAccent);
    }

    /*
     * 设置图片
     */
    public void setSource(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || bitmap == source) {
            return;
        }
        if (source != null) {
            source.recycle();
            source = null;
        }

        // The copy lets the caller recycle or reuse its own bitmap without affecting what this
        // view draws.
        source = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        invalidate();
    }

    /*
     * 设置图片选中
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        super.setSelected(selected);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (source == null || source.isRecycled()) {
            return;
        }

        int width = getWidth();
        // Before layout the width is 0; returning here avoids creating a zero-sized scaled bitmap.
        if (width <= 0) {
            return;
        }
        // 创建着色器
        Bitmap bitmap = Bitmap.createScaledBitmap(source, getWidth(), getWidth(), true);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(bitmapShader);

        // sw is 1dp in pixels, used both as the inset of the filled circle and as the ring's
        // stroke width.
        int sw = DisplayUtil.dp2px(getContext(), 1.0F);

        paint.setStyle(Paint.Style.FILL);
        // Only the width is used, so the circle sits in the top-left width × width square even if
        // the height differs. For example, width 100 and sw 3 give centre 50 and fill radius 47.
        // The ring is then stroked at 50 - 3/2 = 49 by integer division, covering 47.5 to 50.5.
        canvas.drawCircle(width / 2, width / 2, width / 2 - sw, paint);
        // Clears the shader so the selection ring is stroked in the solid accent colour instead of
        // the image.
        paint.setShader(null);

        if (selected) {
            paint.setStrokeWidth(sw);
            paint.setColor(accentColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(width / 2, width / 2, width / 2 - sw / 2, paint);
        }

    }

    /**
     * After this call onDraw draws nothing until setSource supplies a new bitmap.
     */
    public void releaseBitmap() {
        if (source != null) {
            source.recycle();
        }
        source = null;
    }
}
