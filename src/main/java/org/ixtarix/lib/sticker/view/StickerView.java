/*
 * Keeps an ordered list of sticker items, draws them, routes touches to them, and exports them as
 * images. The list order is the drawing order, so the last item is drawn on top and wins hit
 * tests. handleTouch first checks the touch handler's zoom and delete hit areas on a press, then
 * hit-tests the items, then feeds every event to the gesture detector and the touch handler. The
 * selection lives both in selectedItem here and in the touch handler, and the handler's
 * handlesVisible flag is shared with the export methods. setTouchHandler must run before
 * handleTouch and the selection methods, and setController must run before renderToBitmap.
 */
package org.ixtarix.lib.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.videogo.base.util.image.UriCallback;
import org.ixtarix.lib.sticker.a.StickerItem;
import org.ixtarix.lib.sticker.b.StickerImage;
import org.ixtarix.lib.sticker.base.BaseSticker;
import org.ixtarix.lib.sticker.callback.StickerEventListener;
import org.ixtarix.lib.sticker.c.StickerController;
import org.ixtarix.lib.sticker.c.StickerTouchHandler;

public class StickerView {

	/**
	 * The list is the lock object for most changes to it. Its order is the drawing order: index 0
	 * is drawn first and the last item ends up on top.
	 */
	protected List<StickerItem> items = new LinkedList<StickerItem>();
	protected StickerTouchHandler touchHandler;
	protected GestureDetector gestureDetector;
	/**
	 * False until enableDrawing is called, so draw only clears the canvas until then.
	 */
	protected boolean drawingEnabled;
	protected StickerController controller;
	protected BitmapDrawable background;
	protected StickerEventListener listener;
	/**
	 * Only handleTouch and selectItemById set this. removeSelectedItem and the gesture callbacks
	 * leave it as it is.
	 */
	protected StickerItem selectedItem;

	public StickerView() {
	}

	/**
	 * Appending puts the item on top of the drawing order. The cast holds only while items is a
	 * LinkedList.
	 */
	public void addItem(StickerItem item) {
		synchronized (this.items) {
			((LinkedList<StickerItem>) this.items).addLast(item);
		}
	}

	/**
	 * The live list is returned, not a copy, so changes made through it skip the lock used here.
	 */
	public List<StickerItem> getItems() {
		return this.items;
	}

	public void removeItem(StickerItem item) {
		synchronized (this.items) {
			this.items.remove(item);
		}
	}

	/**
	 * Only lockable stickers are changed. The others keep their state.
	 */
	public void setItemsLocked(boolean value) {
		if (null != this.items) {
			synchronized (this.items) {
				if (this.items.size() > 0) {
					for (int i = 0; i < this.items.size(); i++) {
						StickerItem item = this.items.get(i);
						BaseSticker sticker = item.getSticker();

						if (sticker.isLockable()) {
							sticker.setLocked(value);
						}
					}
				}
			}
		}
	}

	public void enableDrawing() {
		synchronized (this) {
			this.drawingEnabled = true;
		}
	}

	public void disableDrawing() {
		synchronized (this) {
			this.drawingEnabled = false;
		}
	}

	/**
	 * Lockable stickers are released before the list is emptied.
	 */
	public void clearItems() {
		// The release loop runs outside the lock, and only the clear that follows is guarded.
		if (null != this.items) {
			if (this.items.size() > 0) {
				for (int i = 0; i < this.items.size(); i++) {
					StickerItem item = this.items.get(i);
					BaseSticker sticker = item.getSticker();

					if (sticker.isLockable()) {
						sticker.release();
					}
				}
			}

			synchronized (this.items) {
				this.items.clear();
			}
		}
	}

	public int getItemCount() {
		return this.items.size();
	}

	/**
	 * Counts the stickers that are not lockable.
	 */
	public int countUnlockedItems() {
		int count = 0;

		if (null != this.items) {
			if (this.items.size() > 0) {
				for (int i = 0; i < this.items.size(); i++) {
					StickerItem item = this.items.get(i);
					BaseSticker sticker = item.getSticker();

					if (!sticker.isLockable()) {
						count++;
					}
				}
			}
		}

		return count;
	}

	public void setController(StickerController controller) {
		this.controller = controller;
	}

	public void setTouchHandler(final StickerTouchHandler handler) {
		this.touchHandler = handler;

		// The detector is built only once, so a later handler replaces touchHandler but the
		// detector keeps the first handler's context. The callbacks read listener when each
		// event arrives, so setListener may be called afterwards.
		if (this.gestureDetector == null) {
			this.gestureDetector = new GestureDetector(
					this.touchHandler.getContext(),
					new GestureDetector.SimpleOnGestureListener() {

						@Override
						public boolean onDown(MotionEvent event) {
							float x = event.getX();
							float y = event.getY();
							StickerItem item = findItemAt(x, y);

							if (null != item) {
								if (null != listener) {
									listener.onStickerAttached(item.getSticker());
								}
							} else {
								if (null != listener) {
									listener.onStickerDeselected();
								}
							}

							return false;
						}

						@Override
						public boolean onDoubleTap(MotionEvent e) {
							if (null != listener) {
								listener.onStickerTapped();
							}

							return false;
						}

						@Override
						public void onLongPress(MotionEvent e) {
						}

						@Override
						public boolean onScroll(MotionEvent e1, MotionEvent e2,
												float distanceX, float distanceY) {
							if (null != listener) {
								listener.onStickerEdited();
							}

							return true;
						}

						@Override
						public void onShowPress(MotionEvent e) {
						}

						@Override
						public boolean onSingleTapUp(MotionEvent e) {
							// Unlike handleTouch, this notifies onStickerSelected on every tap,
							// even when the item was already selected.
							StickerItem item = selectItemAt(e.getX(),
									e.getY());

							// move the tapped item to the top of the drawing order
							if (null != item) {
								// Removing and re-adding moves the item to the end of the list, so
								// it is drawn last and found first by hit tests. Each call takes
								// the lock separately.
								removeItem(item);
								addItem(item);
							}

							return true;
						}

						@Override
						public boolean onFling(MotionEvent arg0,
											   MotionEvent arg1, float arg2, float arg3) {
							return false;
						}
					});
		}
	}

	public void removeSelectedItem() {
		// Needs a touch handler. The item is removed without taking the list lock, and
		// selectedItem here keeps pointing at the removed item.
		StickerItem item = this.touchHandler.getSelectedItem();

		if (null != item) {
			this.items.remove(item);
			this.touchHandler.setSelectedItem(null);
		}
	}

	public BaseSticker getSelectedModel() {
		StickerItem item = this.touchHandler.getSelectedItem();

		if (null != item) {
			return item.getSticker();
		}

		return null;
	}

	public void deactivateHandler() {
		if (null != this.touchHandler) {
			this.touchHandler.handlesVisible = false;
		}
	}

	public void selectItemById(int id) {
		// The first match in list order wins, which is the bottom-most item with that id. An
		// unknown id, or a missing touch handler, changes nothing.
		if (null != this.items) {
			StickerItem selectedItem = null;

			synchronized (this.items) {
				if (this.items.size() > 0) {
					for (int i = 0; i < this.items.size(); i++) {
						StickerItem item = this.items.get(i);

						if (null != item) {
							if (item.getSticker().id == id) {
								selectedItem = item;
								break;
							}
						}
					}
				}

				if (null != selectedItem) {
					if (null != this.touchHandler) {
						this.touchHandler.setSelectedItem(selectedItem);
						this.touchHandler.handlesVisible = true;
						this.selectedItem = selectedItem;
					}
				}
			}
		}
	}

	public void showItemById(int id) {
		if (null != this.items) {
			StickerItem selectedItem = null;

			synchronized (this.items) {
				if (this.items.size() > 0) {
					for (int i = 0; i < this.items.size(); i++) {
						StickerItem item = this.items.get(i);

						if (null != item) {
							if (item.getSticker().id == id) {
								selectedItem = item;
								break;
							}
						}
					}
				}

				if (null != selectedItem) {
					// Visible items are drawn, and hidden ones are skipped by draw, findItemAt and
					// selectItemAt.
					selectedItem.visible = true;
				}
			}
		}
	}

	public void hideItemById(int id) {
		if (null != this.items) {
			StickerItem selectedItem = null;

			synchronized (this.items) {
				if (this.items.size() > 0) {
					for (int i = 0; i < this.items.size(); i++) {
						StickerItem item = this.items.get(i);

						if (null != item) {
							if (item.getSticker().id == id) {
								selectedItem = item;
								break;
							}
						}
					}
				}

				if (null != selectedItem) {
					selectedItem.visible = false;
				}
			}
		}
	}

	/**
	 * Assigns dx and dy directly instead of adding them. Nothing happens when the sticker is
	 * locked or nothing is selected.
	 */
	public void moveSelectedItem(int dx, int dy) {
		StickerItem item = this.touchHandler.getSelectedItem();

		if (null != item && !item.getSticker().isLocked()) {
			item.offsetX = dx;
			item.offsetY = dy;
		}
	}

	public StickerItem findItemAt(float x, float y) {
		StickerItem result = null;

		// Walks from the end because the last item is drawn on top, so the topmost visible item
		// under the point wins. Hidden items are never hit.
		for (int i = getItemCount() - 1; i >= 0; --i) {
			StickerItem item = this.items.get(i);

			if (item.visible && item.contains(x, y)) {
				result = item;

				break;
			}
		}

		return result;
	}

	public StickerItem selectItemAt(float x, float y) {
		// Uses the same top-down hit test as findItemAt but also notifies the listener. It changes
		// neither selectedItem nor the handler's selection.
		StickerItem result = null;

		for (int i = getItemCount() - 1; i >= 0; --i) {
			StickerItem item = this.items.get(i);

			if (item.visible && item.contains(x, y)) {
				result = item;
				if (null != this.listener) {
					this.listener.onStickerSelected(result.getSticker());
				}

				break;
			}
		}

		return result;
	}

	/**
	 * The touch handler's own hit areas are tested before any item, so a press there never changes
	 * the selection.
	 */
	public boolean handleTouch(MotionEvent event) {
		// Only a press runs the hit tests. Move and up events go straight to the detector and the
		// handler. The zoom area is tested before the delete area, so where they overlap, zoom
		// wins.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.touchHandler.isOnZoomHandle((int) event.getX(), (int) event.getY())) {
				if (null != this.listener) {
					this.listener.onStickerEdited();
				}

				// A press on a handle area returns here, so the gesture detector never sees that
				// press.
				return this.touchHandler.onTouchEvent(event);
			} else if (this.touchHandler.isOnDeleteHandle((int) event.getX(),
					(int) event.getY())) {
				if (null != this.listener) {
					this.listener.onDeleteRequested();
				}

				return this.touchHandler.onTouchEvent(event);
			} else {
				StickerItem newItem = findItemAt(event.getX(), event.getY());

				if (null != newItem) {
					// The handles are shown on every hit, but the listener is told only when the
					// hit item differs from the current selection.
					this.touchHandler.handlesVisible = true;

					if (this.selectedItem != newItem) {
						this.selectedItem = newItem;

						if (null != this.listener) {
							this.listener.onStickerSelected(newItem.getSticker());
						}
					}

					this.touchHandler.setSelectedItem(newItem);
				} else {
					this.touchHandler.setSelectedItem(null);
					this.selectedItem = null;

					if (null != this.listener) {
						this.listener.onStickerDeselected();
					}
				}
			}
		}

		if (null != this.gestureDetector) {
			// The detector sees the same press after the selection has been updated above, so its
			// onDown callback runs after this selection logic.
			this.gestureDetector.onTouchEvent(event);
		}

		return this.touchHandler.onTouchEvent(event);
	}

	public void draw(Canvas canvas) {
		// Clearing comes before the enabled check, so a disabled view still ends up transparent.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

		if (!this.drawingEnabled) {
			return;
		}

		// Clipping comes first, so the items, the handles and the background are all limited to
		// the clip.
		if (null != this.controller) {
			this.controller.clip(canvas);
		}

		synchronized (this.items) {
			if (null != this.items) {
				for (int i = 0; i < this.items.size(); i++) {
					StickerItem item = this.items.get(i);

					if (null != item) {
						if (item.visible) {
							item.draw(canvas);
						}
					}
				}
			}
		}

		if (null != this.touchHandler) {
			this.touchHandler.draw(canvas);
		}

		// The background is drawn last, so it lands above the items and handles.
		if (null != this.background) {
			this.background.draw(canvas);
		}
	}

	public void setViewSize(int viewWidth, int viewHeight) {
		// Without a controller the sizes are dropped.
		if (null != this.controller) {
			this.controller.setViewWidth(viewWidth);
			this.controller.setViewHeight(viewHeight);
		}
	}

	/**
	 * Clears the same touch-handler flag that a hit in handleTouch sets, before drawing. Scale is
	 * output size over view size; for example, 1080 over 540 gives 2.0, so
	 * every view coordinate is doubled in the bitmap.
	 */
	public Bitmap renderToBitmap() {
		if (null != this.touchHandler) {
			if (this.touchHandler.handlesVisible) {
				this.touchHandler.handlesVisible = false;
			}
		}

		int width = this.controller.getOutputWidth();
		int height = this.controller.getOutputHeight();
		// A zero view width or height gives an infinite scale.
		float scaleX = (float) width / (float) this.controller.getViewWidth();
		float scaleY = (float) height / (float) this.controller.getViewHeight();
		Bitmap result = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);

		canvas.scale(scaleX, scaleY);
		draw(canvas);

		return result;
	}

	/**
	 * Writes each item as a PNG to dirPath and returns the images whose files were written. Null
	 * is returned when width or height is not positive, or when items is null. The callback gets
	 * dirPath and null after a pass over the list, and also on the bad-size path, but not when
	 * items is null.
	 */
	public List<StickerImage> saveStickers(Context context, String dirPath,
										   String fileName, int width, int height, int cornerRadius,
										   UriCallback callBack) {
		if (null != this.touchHandler) {
			if (this.touchHandler.handlesVisible) {
				this.touchHandler.handlesVisible = false;
			}
		}

		// Handles are hidden first so that the exported images show no handles.
		if (width > 0 && height > 0) {
			if (null == this.items) {
				return null;
			}

			List<StickerImage> result = new ArrayList<StickerImage>();

			synchronized (this.items) {
				if (this.items.size() > 0) {
					for (int i = 0; i < this.items.size(); i++) {
						StickerItem item = this.items.get(i);

						if (null != item) {
							StickerImage st = item.toImage(width, height, cornerRadius);
							if (st != null) {
								Bitmap sticker = st.getBitmap();
								if (null != sticker && !sticker.isRecycled()) {
									// Index i counts every list slot, including skipped ones, so
									// names can have gaps. For example, fileName "s" at index 2
									// gives dirPath + "/s_2.png".
									String filePath = dirPath
											+ "/"
											+ String.format("%s_%d.png",
											fileName, i);
									Log.i("InstaSticker", "Save VISSticker : " + filePath);
									st.setPath(filePath);
									st.stickerId = item.getSticker().id;
									FileOutputStream fos = null;
									try {
										// The PNG is encoded fully in memory and then written with
										// a single write call.
										ByteArrayOutputStream bao = new ByteArrayOutputStream();
										sticker.compress(
												Bitmap.CompressFormat.PNG,
												100, bao);
										byte[] barray = bao.toByteArray();
										int bytes = barray.length;

										fos = new FileOutputStream(filePath);
										fos.write(barray, 0, bytes);
										fos.close();
										// Setting fos to null after closing keeps the finally
										// block from closing it a second time.
										fos = null;
										bao.close();
										// Only a written file is returned.
										result.add(st);
									} catch (Exception e) {
										ThrowableExtension.printStackTrace(e);
									} finally {
										if (null != fos) {
											try {
												fos.close();
											} catch (IOException e) {
												ThrowableExtension.printStackTrace(e);
											}
										}

										// The bitmap is detached from the StickerImage and
										// recycled whether or not the write succeeded, so callers
										// must not use its bitmap afterwards.
										st.setBitmap(null);

										if (null != sticker
												&& !sticker.isRecycled()) {
											sticker.recycle();
										}
									}
								} else {
									Log.i("InstaSticker", "Bitmap is null : " + i);
								}
							} else {
								Log.i("InstaSticker", "VISSingleStickerRes is null : " + i);
							}
						}
					}
				}

				// Runs inside the lock after the loop, whether or not any file was written.
				if (null != callBack) {
					callBack.onUriResult(dirPath, null);
				}
			}

			return result;
		}

		if (null != callBack) {
			callBack.onUriResult(dirPath, null);
		}

		return null;
	}

	public void setListener(StickerEventListener listener) {
		// The gesture callbacks and handleTouch read this field at each event, so a listener set
		// later takes effect at once. With null, all notifications are skipped.
		this.listener = listener;
	}

	public StickerItem getSelectedItem() {
		return this.selectedItem;
	}
}
