/*
 * Renders a border from an LVBorderRes whose eight pieces are solid-colour 64-pixel bitmaps, and
 * checks the scale BorderRenderer computes. It then checks where each piece lands in a 1000×500
 * output. Native graphics mode makes getPixel read the pixels that were really drawn.
 */
package org.ixtarix.slideshow.border;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BorderRendererTest {

    /**
     * Returns a new bitmap on every call, so each getter hands the renderer its own piece.
     */
    private static Bitmap piece(int color) {
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** A frame whose eight pieces are plain colours, each 64 pixels on the 2048 canvas. */
    private static final LVBorderRes FRAME = new LVBorderRes() {
        {
            // Four 64-pixel edges. Two of them make the 128 subtracted from the 2048 canvas when
            // the scale is worked out.
            setEdges(64, 64, 64, 64);
        }

        @Override public Bitmap getTopLeftBitmap(Context c) { return piece(Color.RED); }
        @Override public Bitmap getTopRightBitmap(Context c) { return piece(Color.GREEN); }
        @Override public Bitmap getBottomLeftBitmap(Context c) { return piece(Color.YELLOW); }
        @Override public Bitmap getBottomRightBitmap(Context c) { return piece(Color.MAGENTA); }
        @Override public Bitmap getTopBitmap(Context c) { return piece(Color.BLUE); }
        @Override public Bitmap getBottomBitmap(Context c) { return piece(Color.CYAN); }
        @Override public Bitmap getLeftBitmap(Context c) { return piece(Color.WHITE); }
        @Override public Bitmap getRightBitmap(Context c) { return piece(Color.GRAY); }
    };

    @Test
    public void framePiecesAreScaledToTheOutputAndTiledBetweenTheCorners() {
        // (2048 - 128) / 1000 = 1.92 is the smaller ratio, so each 64-pixel piece is drawn 33 wide.
        assertEquals(1.92f, BorderRenderer.computeScale(1000, 500, FRAME), 1e-5f);

        Bitmap frame = BorderRenderer.createBorderBitmap(RuntimeEnvironment.getApplication(), 1000, 500, FRAME, null);

        assertEquals(1000, frame.getWidth());
        assertEquals(500, frame.getHeight());
        // The points are the corners, 5 pixels in from each side, and the middle of each edge.
        // Column 32 still lies inside the 33-wide left strip, while column 34 is past it. The
        // centre is transparent because nothing is drawn between the edges.
        int[][] expected = {
                {5, 5, Color.RED}, {994, 5, Color.GREEN}, {5, 494, Color.YELLOW}, {994, 494, Color.MAGENTA},
                {500, 5, Color.BLUE}, {500, 494, Color.CYAN}, {5, 250, Color.WHITE}, {994, 250, Color.GRAY},
                {32, 250, Color.WHITE}, {34, 250, Color.TRANSPARENT}, {500, 250, Color.TRANSPARENT}};
        for (int[] p : expected) {
            // The message names the failing pixel as x,y.
            assertEquals(p[0] + "," + p[1], p[2], frame.getPixel(p[0], p[1]));
        }
    }
}
