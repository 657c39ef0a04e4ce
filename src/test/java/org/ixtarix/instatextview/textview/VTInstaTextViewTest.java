/*
 * Builds a text sticker through the text editor view under Robolectric and then checks how that
 * sticker behaves on a sticker canvas and on a plain canvas. typeHello sets up the editor, picks
 * the text, font, colour and border, presses done and returns the one sticker the done listener
 * received. Both tests start from that sticker. The first test sends synthetic touch sequences
 * through touch and drag, which move the sticker and then scale it by its corner, and reads
 * translation and scale back from the sticker's matrix. The second test checks that drawing the
 * sticker twice leaves that matrix unchanged.
 */
package org.ixtarix.instatextview.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.ixtarix.instatextview.R;
import org.ixtarix.instatextview.edit.VT_TextFixedView3;
import org.ixtarix.lib.sticker.drawonview.VISStickerCanvasView;
import org.ixtarix.lib.sticker.text.TextSticker;
import org.ixtarix.lib.text.DecoratedText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VTInstaTextViewTest {

    /**
     * The done listener appends to a list so the test can assert that exactly one sticker arrived.
     * The preview's DecoratedText is captured before done is pressed. Afterwards the returned
     * sticker must hold that same object, and the preview must hold a different one, so the two no
     * longer share a drawer.
     */
    private static TextSticker typeHello(Activity activity) {
        VTInstaTextView editor = new VTInstaTextView(activity);
        activity.setContentView(editor);
        List<TextSticker> done = new ArrayList<>();
        editor.setTextDoneListener(done::add);

        ((EditText) editor.findViewById(R.id.vt_text_edit)).setText("Hello");
        GridView fonts = (GridView) editor.findViewById(R.id.vt_font_grid);
        // getView with a null convertView makes a fresh cell for position 0, and clicking its
        // font_name2 child makes the font choice. The first test then expects the typeface at
        // index 1 of getTfList, not index 0.
        fonts.getAdapter().getView(0, null, fonts).findViewById(R.id.font_name2).performClick();
        ((GridView) editor.findViewById(R.id.vt_color_grid)).performItemClick(null, 1, 1);
        ((CheckBox) editor.findViewById(R.id.vt_text_border)).setChecked(true);
        VT_TextFixedView3 show = (VT_TextFixedView3) editor.findViewById(R.id.vt_text_show);
        DecoratedText typed = show.getTextDrawer();
        editor.findViewById(R.id.vt_text_done).performClick();

        assertEquals(1, done.size());
        assertSame(typed, done.get(0).getTextLayer());
        assertNotSame(typed, show.getTextDrawer());
        return done.get(0);
    }

    /**
     * Down time and event time are both now, and metaState is 0. The event goes straight to
     * onTouchEvent without any dispatch. It is recycled afterwards because obtain hands out pooled
     * events.
     */
    private static void touch(VISStickerCanvasView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    /**
     * Sends DOWN, one MOVE at the midpoint, a MOVE at the end and UP at the end. For example, a
     * drag from (10, 10) to (30, 50) moves through (20, 30) and then (30, 50).
     */
    private static void drag(VISStickerCanvasView view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    @Test
    public void helloInTheSecondFontRedAndBorderedIsMovedAndScaledOnTheVideo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextSticker sticker = typeHello(activity);
        DecoratedText text = sticker.getTextLayer();
        assertEquals("Hello", text.getText());
        assertEquals(5, text.getCharBounds().length);
        assertSame(VTInstaTextView.getTfList().get(1), text.getPaint().getTypeface());
        assertTrue(text.getPaint().getShader() instanceof BitmapShader);
        assertTrue(text.isStrokeEnabled());
        assertTrue(sticker.getWidth() > 0 && sticker.getHeight() > 0);

        VISStickerCanvasView canvas = new VISStickerCanvasView(activity);
        canvas.setup();
        // The canvas is never attached to a window, so layout is what gives it a 1000x800 size for
        // the touches to land in.
        canvas.layout(0, 0, 1000, 800);
        Matrix dst = new Matrix();
        dst.postTranslate(100, 100);
        Matrix scale = new Matrix();
        scale.postScale(10, 10);
        // The sticker starts translated to (100, 100) at ten times its size, so w and h are its
        // on-screen width and height.
        canvas.addSticker(sticker, new Matrix(), dst, scale);
        float w = sticker.getWidth() * 10f;
        float h = sticker.getHeight() * 10f;

        // Pressing the sticker's centre and releasing 100 to the right and 50 down shifts the
        // translation from (100, 100) to (200, 150).
        drag(canvas, 100 + w / 2, 100 + h / 2, 200 + w / 2, 150 + h / 2);
        float[] v = new float[9];
        sticker.getMatrix().getValues(v);
        assertEquals(200f, v[Matrix.MTRANS_X], 0.01f);
        assertEquals(150f, v[Matrix.MTRANS_Y], 0.01f);

        // the corner handle pulled to twice its distance from the centre doubles the size
        drag(canvas, 200 + w, 150 + h, 200 + w * 1.5f, 150 + h * 1.5f);
        sticker.getMatrix().getValues(v);
        // Scale goes from 10 to 20 with the centre held at (200 + w/2, 150 + h/2). The width is
        // now 2w, so the left edge sits at 200 + w/2 − w = 200 − w/2.
        assertEquals(20f, v[Matrix.MSCALE_X], 0.01f);
        assertEquals(0f, v[Matrix.MSKEW_X], 0.01f);
        assertEquals(200f - w / 2, v[Matrix.MTRANS_X], 0.01f);
    }

    @Test
    public void drawingATextStickerLeavesItsMatrixAsItIs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextSticker sticker = typeHello(activity);
        // The Matrix copy constructor takes a snapshot, so the later comparison is against the
        // state before drawing even if getMatrix returns the object the sticker keeps.
        sticker.setBitmap(Bitmap.createBitmap(sticker.getWidth() * 2, sticker.getHeight() * 2, Bitmap.Config.ARGB_8888));
        Matrix before = new Matrix(sticker.getMatrix());
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Drawing twice also catches a change that would only show up on a repeated draw.
        sticker.draw(canvas);
        sticker.draw(canvas);
        assertEquals(before, sticker.getMatrix());
    }
}
