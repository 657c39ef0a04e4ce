/*
 * Builds a picture-frame overlay from the eight pieces of a border resource. The four corners are
 * drawn at their scaled size, and the four edges are tiled to fill the gaps between the corners.
 * Piece sizes are scaled against a 2048-pixel reference canvas, so the border keeps its proportion
 * at any output size. createBorderBitmap allocates the target and calls drawBorder. tileHorizontal
 * and tileVertical build the edge strips, and scaleToPixels rounds each scaled size. An
 * OutOfMemoryError while drawing stops the work quietly and leaves whatever pieces were already
 * drawn.
 */
package org.ixtarix.slideshow.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BorderRenderer {
	/**
	 * Side length of the reference canvas that computeScale measures the border pieces against.
	 */
	static int canvasSize = 2048; 
	
	/**
	 * Returns a new ARGB_8888 bitmap of the output size with the border drawn over a transparent
	 * background, or null if allocating it runs out of memory; the caller owns the returned
	 * bitmap.
	 */
	public static Bitmap createBorderBitmap(Context context, int outputWidth, int outputHeight, LVBorderRes br, Canvas canvas) {
		try {
			Bitmap rc = Bitmap.createBitmap(outputWidth, outputHeight,
					Config.ARGB_8888);
			
			drawBorder(context, outputWidth, outputHeight,  br, 1, new Canvas(rc));
			
	        return rc;
	    } catch (OutOfMemoryError e) {
	    }

	    return null;
	}

	/**
	 * Takes the smaller of the two axis ratios, (2048 minus both side thicknesses) over the output
	 * size. For example, with thicknesses summing to 200 on each axis and a 1024x768 output, the
	 * ratios are 1848/1024 = 1.805 and 1848/768 = 2.406, so the result is 1.805.
	 */
	protected static float computeScale(int outputWidth, int outputHeight, LVBorderRes br) {
		float  scaleX = (float)(canvasSize - br.getLeftWidth() -br.getRightWidth()) /outputWidth; 
		float  scaleY = (float)(canvasSize - br.getTopHeight() -br.getBottomHeight()) /outputHeight; 
		return scaleX < scaleY ? scaleX : scaleY;
	}
	
	protected static void drawBorder(Context context, int outputWidth, int outputHeight, LVBorderRes br, int outputMode, Canvas canvas) {

		// Inverted so that it maps resource pixels to output pixels: with 1.805 the factor is
		// about 0.554, and a 100-pixel corner becomes 55 pixels.
		float scale = 1/ computeScale(outputWidth, outputHeight, br );
		Paint p = new Paint();
		p.setAntiAlias( true );
		try {
			// draw top left
			Bitmap tempBmp = br.getTopLeftBitmap(context);
			Rect dstRect = null;
			int tbw = scaleToPixels(tempBmp.getWidth(), scale);
			int tbh = scaleToPixels(tempBmp.getHeight(), scale);
			// Corner sizes are kept so that the edges can later be placed between the corners.
			int topLeftW = tbw;
			int topLeftH = tbh;
			dstRect = new Rect(0, 0, 0 + tbw, 0 + tbh);
			canvas.drawBitmap(tempBmp, null, dstRect, p);

			tempBmp.recycle();

			// draw bottom left
			tempBmp = br.getBottomLeftBitmap(context);
			tbw = scaleToPixels(tempBmp.getWidth(), scale);
			tbh = scaleToPixels(tempBmp.getHeight(), scale);
			int bottomLeftW = tbw;
			int bottomLeftH = tbh;
			dstRect = new Rect(0, outputHeight - tbh, 0 + tbw,
					outputHeight - tbh + tbh);
			canvas.drawBitmap(tempBmp, null, dstRect, null);
			tempBmp.recycle();

			// draw top right
			tempBmp = br.getTopRightBitmap(context);
			tbw = scaleToPixels(tempBmp.getWidth(), scale);
			tbh = scaleToPixels(tempBmp.getHeight(), scale);
			int topRightW = tbw;
			int topRightH = tbh;
			dstRect = new Rect(outputWidth - tbw, 0, outputWidth - tbw + tbw, 0
					+ tbh);
			canvas.drawBitmap(tempBmp, null, dstRect, null);
			tempBmp.recycle();

			// draw bottom right
			tempBmp = br.getBottomRightBitmap(context);
			tbw = scaleToPixels(tempBmp.getWidth(), scale);
			tbh = scaleToPixels(tempBmp.getHeight(), scale);
			int bottomRightW = tbw;
			int bottomRightH = tbh;
			dstRect = new Rect(outputWidth - tbw, outputHeight - tbh,
					outputWidth - tbw + tbw, outputHeight - tbh + tbh);
			canvas.drawBitmap(tempBmp, null, dstRect, null);
			tempBmp.recycle();

			// draw middle left

			tempBmp = br.getLeftBitmap(context);
			tbw = scaleToPixels(tempBmp.getWidth(), scale);
			tbh = scaleToPixels(tempBmp.getHeight(), scale);
			// The left edge fills the height left between the two left corners; if those corners
			// meet or overlap (distH <= 0), the edge is not drawn.
			int distH = outputHeight - topLeftH - bottomLeftH;
			if (distH > 0) {
				Bitmap dstBmp = tileVertical(tempBmp, distH, tbw, tbh);
				if (dstBmp != tempBmp) {
					tempBmp.recycle();
				}
				// Tiling uses whole tiles, so the strip can be a little shorter or longer than
				// distH; drawing it into a distH-tall rect stretches it to fit exactly.
				dstRect = new Rect(0, topLeftH, 0 + tbw, distH + topLeftH);
				canvas.drawBitmap(dstBmp, null, dstRect, null);
				dstBmp.recycle();
			}

			// draw top
			tempBmp = br.getTopBitmap(context);
			tbh = scaleToPixels(tempBmp.getHeight(), scale);
			tbw = scaleToPixels(tempBmp.getWidth(), scale);
			// distH is reused here for the width left between the two top corners.
			distH = outputWidth - topLeftW - topRightW;
			if (distH > 0) {
				Bitmap dstBmp = tileHorizontal(tempBmp, distH, tbw, tbh);
				if (dstBmp != tempBmp) tempBmp.recycle();
				dstRect = new Rect(topLeftW, 0, distH + topLeftW, 0 + tbh);
				canvas.drawBitmap(dstBmp, null, dstRect, null);
				dstBmp.recycle();
			}
			// draw middle right

			tempBmp = br.getRightBitmap(context);
			tbw = scaleToPixels(tempBmp.getWidth(), scale);
			tbh = scaleToPixels(tempBmp.getHeight(), scale);
			distH = outputHeight - topRightH - bottomRightH;
			// Places the right edge flush against the right side of the output.
			int distW = outputWidth - tbw;
			if (distH > 0) {

				Bitmap dstBmp = tileVertical(tempBmp, distH, tbw, tbh);
				if (dstBmp != tempBmp) {
					tempBmp.recycle();
				}
				dstRect = new Rect(distW, topRightH, tbw + distW, topRightH + distH);
				canvas.drawBitmap(dstBmp, null, dstRect, null);
				dstBmp.recycle();
			}

			// draw bottom
			tempBmp = br.getBottomBitmap(context);
			tbw = scaleToPixels(tempBmp.getWidth(), scale);
			tbh = scaleToPixels(tempBmp.getHeight(), scale);
			distW = outputWidth - bottomLeftW - bottomRightW;
			// Places the bottom edge flush against the bottom of the output.
			distH = outputHeight - tbh;
			if (distW > 0) {
				Bitmap dstBmp = tileHorizontal(tempBmp, distW, tbw, tbh);
				if (dstBmp != tempBmp) {
					tempBmp.recycle();
				}

				dstRect = new Rect(bottomLeftW, distH, bottomLeftW + distW,
						tbh + distH);
				canvas.drawBitmap(dstBmp, null, dstRect, null);
				dstBmp.recycle();
			}
			
		} catch (OutOfMemoryError e) {
		}
	}

	/**
	 * Lays copies of src side by side, using the whole tile count whose total width is nearest to
	 * distance, with ties going to fewer tiles. For example, with distance 100 and width 30, 3
	 * tiles are 10 short and 4 tiles are 20 over, so a 90-wide strip is built. When the count is 0
	 * (say distance 10, width 30), src is stretched to the full distance instead.
	 */
	private static Bitmap tileHorizontal(Bitmap src, int distance, int block_width, int block_height) {
		int col = distance / block_width;
		if (distance % block_width != 0) {
			if (block_width * (col + 1) - distance < distance - block_width * col) {
				col++;
			}
		}
		int dstWidth = distance;
		if (col * block_width > 0) {
			dstWidth = col * block_width;
		}

		Rect srcRect = new Rect(0, 0, block_width, block_height);
		Rect dstRect = new Rect(0, 0, dstWidth, block_height);
		
		Bitmap rc = Bitmap.createBitmap(dstRect.width(), dstRect.height(),
				Config.ARGB_8888);
		Canvas canvas = new Canvas(rc);

		if (col == 0) {
			canvas.drawBitmap(src, null, dstRect, null);
		} else {
			for (int i = 0; i < col; i++) {
				// srcRect acts as the moving destination, and each copy of src is scaled into one
				// block.
				canvas.drawBitmap(src, null, srcRect, null);
				srcRect.left += block_width;
				srcRect.right += block_width;
			}
		}
		return rc;
	}

	/**
	 * Same as tileHorizontal but stacks the copies vertically, using the row count whose total
	 * height is nearest to distance.
	 */
	private static Bitmap tileVertical(Bitmap src, int distance, int block_width, int block_height) {
		int row = distance / block_height;
		if (distance % block_height != 0) {
			if (block_height * (row + 1) - distance < distance
					- block_height * row) {
				row++;
			}
		}
		int dstHeight = distance;
		if (row * block_height > 0) {
			dstHeight = row * block_height;
		}

		Rect srcRect = new Rect(0, 0, block_width, block_height);
		Rect dstRect = new Rect(0, 0, block_width, dstHeight);
		Bitmap rc = Bitmap.createBitmap(dstRect.width(), dstRect.height(),
				Config.ARGB_8888);
		Canvas canvas = new Canvas(rc);
		if (row == 0) {
			canvas.drawBitmap(src, null, dstRect, null);
		} else {
			for (int i = 0; i < row; i++) {
				canvas.drawBitmap(src, null, srcRect, null);
				srcRect.top += block_height;
				srcRect.bottom += block_height;
			}
		}

		return rc;
	}

	/**
	 * Rounds half up for positive sizes: 55.41 gives 55 and 2.5 gives 3.
	 */
	private static int scaleToPixels(int orgSize, float scale) {
		float dstSize = orgSize * scale;
		int rc = (int) dstSize;
		if (Math.abs( dstSize - rc) >= 0.5) rc++;
		return rc;
	}

}
