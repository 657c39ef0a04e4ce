/*
 * Keeps a text's fill and stroke paints, and measures the text again whenever its content, size or
 * typeface changes. layout() splits the text on newlines and steps a pen across each line by
 * measureText, placing each character's ink box at its pen position and baseline. The text box
 * joined with the decoration box gives the content size. drawText hands the same top-left point to
 * the decorations and then to the painter.
 */
package org.ixtarix.lib.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import com.videogo.base.util.DisplayUtil;

/**
 * A text with its paint, optional border (stroke) and underline, laid out line by line. Each
 * character's ink box on the layout (getCharBounds) and in its own glyph space
 * (getCharOriginBounds) is kept, newlines left out, for TextPainter to draw one character at a
 * time. Bounds are relative to the text's top left corner.
 */
public class DecoratedText {

    public enum UnderlineStyle {NONE, SINGLE, DOUBLE, DASHED}

    /** A fixed rectangle the text is centred in; unused while its width or height is 0. */
    public int textRectWidth;
    public int textRectHeight;
    public int textRectLeft;
    public int textRectTop;

    private final Context context;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final Rect backgroundBounds = new Rect();
    private final DecorationGroup decorations;
    private final TextPainter painter;
    private String text = "";
    private boolean strokeEnabled = false;
    private UnderlineStyle underlineStyle = UnderlineStyle.NONE;
    private int typefaceIndex = 0;
    private Rect[] charBounds = new Rect[0];
    private Rect[] charOriginBounds = new Rect[0];

    public DecoratedText(Context context) {
        this.context = context;
        paint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(Color.BLACK);
        // This runs while painter is still null, so the size is set without a layout; the layout()
        // call at the end does the first measurement once decorations and painter exist.
        setTextSize(DisplayUtil.dp2px(context, 40));
        decorations = new DecorationGroup(this);
        painter = new TextPainter(this);
        layout();
    }

    public Context getContext() {
        return context;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Null becomes the empty string, which still lays out as one empty line of full line
        // height.
        this.text = text == null ? "" : text;
        layout();
    }

    public Paint getPaint() {
        return paint;
    }

    public Paint getStrokePaint() {
        return strokePaint;
    }

    public boolean isStrokeEnabled() {
        return strokeEnabled;
    }

    /** Draws a border round each letter in the stroke paint's colour. */
    public void setStrokeEnabled(boolean strokeEnabled) {
        this.strokeEnabled = strokeEnabled;
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        strokePaint.setTextSize(size);
        // The stroke width follows the size, so 40 px text gets a 4 px border and the border stays
        // in proportion when the size changes.
        strokePaint.setStrokeWidth(size / 10);
        if (painter != null) {
            layout();
        }
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        strokePaint.setTypeface(typeface);
        layout();
    }

    /** The font list index of the typeface. */
    public void setTypefaceIndex(int index) {
        // Only records the number; the paint's typeface changes through setTypeface alone.
        this.typefaceIndex = index;
    }

    /** A plain colour; it replaces any texture. */
    public void setTextColor(int color) {
        // Colour and texture replace each other, so whichever of setTextColor and setShaderBitmap
        // ran last decides the fill.
        paint.setShader(null);
        paint.setColor(color);
    }

    /** Fills the letters with the bitmap, repeated. */
    public void setShaderBitmap(Bitmap bitmap) {
        paint.setColor(Color.WHITE);
        paint.setShader(bitmap == null ? null
                : new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    public UnderlineStyle getUnderlineStyle() {
        return underlineStyle;
    }

    public void setUnderlineStyle(UnderlineStyle style) {
        this.underlineStyle = style;
    }

    public Rect getTextBounds() {
        return textBounds;
    }

    /** The text and its decorations together. */
    public Rect getBackgroundBounds() {
        return backgroundBounds;
    }

    public Rect[] getCharBounds() {
        return charBounds;
    }

    public Rect[] getCharOriginBounds() {
        return charOriginBounds;
    }

    public int getContentWidth() {
        return backgroundBounds.width();
    }

    public int getContentHeight() {
        return backgroundBounds.height();
    }

    public boolean hasTextRect() {
        return textRectWidth > 0 && textRectHeight > 0;
    }

    /** Draws the decorations, then the text, with the text's top left corner at (x, y). */
    public void drawText(Canvas canvas, int x, int y) {
        // Decorations are drawn first so the text lies on top of them.
        decorations.draw(canvas, x, y);
        painter.draw(canvas, x, y);
    }

    public void release() {
        decorations.release();
    }

    private void layout() {
        // String.split drops trailing empty strings, so "ab\n" lays out as one line and "\n" as no
        // lines at all, leaving a height of 0. Text without a newline is always one line.
        String[] lines = text.contains("\n") ? text.split("\n") : new String[]{text};
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // ascent is negative, so descent minus ascent is the full line height; for example, ascent
        // -38 and descent 10 give 48.
        int lineHeight = metrics.descent - metrics.ascent;
        List<Rect> bounds = new ArrayList<>();
        List<Rect> origins = new ArrayList<>();
        float width = 0;
        for (int line = 0; line < lines.length; line++) {
            int baseline = line * lineHeight - metrics.ascent;
            float pen = 0;
            for (int i = 0; i < lines[line].length(); i++) {
                // A surrogate pair is measured whole at its first half; its second half gets an
                // empty cell, so there is still one cell per char, as TextPainter reads them.
                String ch = Character.isLowSurrogate(lines[line].charAt(i)) ? ""
                        : lines[line].substring(i, lines[line].offsetByCodePoints(i, 1));
                Rect origin = new Rect();
                // getTextBounds gives the ink box around the origin with the baseline at y 0, so
                // its top is usually negative; the copy below is shifted to the pen position and
                // the baseline.
                paint.getTextBounds(ch, 0, ch.length(), origin);
                Rect bound = new Rect(origin);
                bound.offset((int) pen, baseline);
                origins.add(origin);
                bounds.add(bound);
                // The pen advances by the advance width, not by the ink box, so letter spacing and
                // side bearings are kept; the empty cell of a low surrogate adds nothing.
                pen += paint.measureText(ch);
            }
            // The widest line sets the width.
            width = Math.max(width, pen);
        }
        charBounds = bounds.toArray(new Rect[0]);
        charOriginBounds = origins.toArray(new Rect[0]);
        // Every line counts at full height, so three lines of 48 give 144, and a width of 120.3 is
        // rounded up to 121 so the last partial pixel is included.
        textBounds.set(0, 0, (int) Math.ceil(width), lines.length * lineHeight);
        // backgroundBounds is reset to the text box on every layout and only grown after that, so
        // it always contains the text box and drops the extent of earlier decorations.
        backgroundBounds.set(textBounds);
        if (decorations != null) {
            decorations.updateBounds();
            if (!decorations.getBounds().isEmpty()) {
                backgroundBounds.union(decorations.getBounds());
            }
        }
    }
}
