/*
 * Builds a bottom editing bar with a tab strip (canvas, background, OK) and shows one of two
 * panels at a time above it, inside the inner border_bar layout. The canvas panel is a horizontal
 * list of twelve aspect-ratio items plus fit and fill toggle icons. The background panel holds a
 * blur seek bar and a color gallery. Both panels are built lazily on first show. removePanels and
 * the two show methods then detach and reattach them, so their state survives tab switches.
 * Choices leave through BorderBarListener: lastCanvasType decides whether a ratio goes to the fill
 * or the fit callback, and blurMode decides which blur report the fit toggle replays.
 */
package com.pribelio.videogo.video.ui;

import android.content.Context;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pribelio.videogo.R;
import com.videogo.base.util.DisplayUtil;

import org.ixtarix.gallery.ColorPalette;
import org.ixtarix.gallery.SelectionListener;
import org.ixtarix.gallery.VTColorGalleryView;

public class VGBottomBorderBar extends ConstraintLayout {

    private int minHeightPx;
    private ConstraintLayout borderBarLayout;
    private TextView canvasTextView;
    private TextView bgTextView;
    private ImageView okIcon;
    private BorderBarListener borderBarListener;
    private View canvasLine;
    private View bgLine;
    private ConstraintLayout clickPlane;
    private ImageView fillIcon;
    private ImageView fitIcon;
    private RecyclerView canvasRecycler;
    // 3 = fill, 4 = fit
    private int lastCanvasType = 3;
    /**
     * Bound to the looper of the thread that constructs the view. Its posts run gallery pointer
     * visibility changes on a later turn, after the current touch or selection callback has
     * returned.
     */
    Handler handler = new Handler();
    private VTColorGalleryView galleryView;
    private View bgPanel;
    /**
     * Set when the color gallery is first built, so that the gallery's first onSelected call does
     * not reach the listener. It is only cleared inside that call, and only when a listener is
     * attached.
     */
    private boolean suppressNextCallback = false;
    private SeekBar blurSeekBar = null;
    /**
     * Upper end of the blur range that seek bar progress is scaled onto as a percentage. blurSize
     * starts equal to it because field initializers run in declaration order, so the default size
     * is 16.
     */
    private int maxBlurSize = 16;
    private int blurSize = maxBlurSize;
    /**
     * Last color picked in the gallery. The fit toggle sends it along even while in blur mode.
     */
    private int blurColor = -16777216;
    // 0 = blurred background, 1 = solid color background
    private int blurMode = 0;

    public BorderBarListener getBorderBarClickListener() {
        return borderBarListener;
    }

    public void setBorderBarClickListener(BorderBarListener borderBarListener) {
        this.borderBarListener = borderBarListener;
    }

    /**
     * Returns 3 for fill or 4 for fit: the toggle last chosen by a tap or by selectCanvasItem. It
     * starts as fill.
     */
    public int getLast_canvas_select_type() {
        return lastCanvasType;
    }

    public VGBottomBorderBar(Context context) {
        super(context);
        initView(context);
    }

    public VGBottomBorderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VGBottomBorderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Shared by all three constructors. It ends by showing the canvas panel, so the list and both
     * toggle icons exist as soon as construction returns.
     */
    private void initView(Context context) {
        minHeightPx = DisplayUtil.dp2px(context, 32.0F);


        // With attachToRoot true the inflater returns this view itself, so layout is this bar and
        // border_bar is one of its children.
        ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.activity_vg_bottom_border_bar, this, true);

        borderBarLayout = (ConstraintLayout) layout.findViewById(R.id.border_bar);
        borderBarLayout.setBackgroundColor(getResources().getColor(R.color.black_2));
        clickPlane = (ConstraintLayout) borderBarLayout.findViewById(R.id.click_plane);
        bgLine = clickPlane.findViewById(R.id.bg_line);
        canvasLine = clickPlane.findViewById(R.id.canvas_line);

        // Pins border_bar to all four edges of the bar so that it fills it.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout);
        constraintSet.connect(borderBarLayout.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(borderBarLayout.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.connect(borderBarLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(borderBarLayout.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
        constraintSet.applyTo(layout);

        canvasTextView = (TextView) clickPlane.findViewById(R.id.border_canvas);
        canvasTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCanvasPanel();
            }
        });

        bgTextView = (TextView) clickPlane.findViewById(R.id.border_bg);
        bgTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showBorderBg();
            }
        });

        okIcon = (ImageView) clickPlane.findViewById(R.id.border_ok);
        okIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (borderBarListener != null) {
                    borderBarListener.onOkClicked();
                }
            }
        });

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks so they do not reach the views underneath
            }
        });
        showCanvasPanel();
    }

    /**
     * Clears whichever panel is attached, builds the background panel on the first call only, and
     * marks the background tab. It then reattaches the panel and constrains it.
     */
    private void showBorderBg() {
        removePanels();

        // Built once and kept, so the seek bar position and the gallery selection survive
        // switching to the canvas tab and back.
        if (bgPanel == null) {
            bgPanel = LayoutInflater.from( this.getContext()).inflate(R.layout.activity_vg_bottom_border_bg,
                    this, false);

            blurSeekBar = (SeekBar) bgPanel.findViewById(R.id.blur_seekbar);
            blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Hides the gallery's selection pointer while the blur bar is being dragged.
                    // The change runs on the next handler turn.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (galleryView != null) {
                                galleryView.setGalleryPointerViewVisibility(false);
                            }
                        }
                    });
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Releasing the bar switches to blur mode and scales percent progress onto
                    // 0..maxBlurSize with integer division. With max 16, progress 50 gives 8 and
                    // progress 33 gives 5. The report passes 0 as the color, not blurColor.
                    blurMode = 0;
                    blurSize = VGBottomBorderBar.this.maxBlurSize * seekBar.getProgress() / 100;
                    if (borderBarListener != null) {
                        borderBarListener.onBlurChanged(true, blurSize, 0);
                    }
                }
            });
            galleryView = (VTColorGalleryView) bgPanel.findViewById(R.id.color_gallery_view);
            galleryView.setFocusable(true);
            galleryView.setGalleryPointerViewVisibility(true);
            galleryView.initGallery(10, 40, 0, true);
            galleryView.setListener(new SelectionListener() {
                @Override
                public void onSelected(int index) {
                    // Any gallery pick switches to solid-color mode and records the palette color
                    // before the suppress check. Even the swallowed first pick therefore changes
                    // blurMode and blurColor.
                    blurMode = 1;
                    blurColor = ColorPalette.getColor(index);
                    if (borderBarListener != null) {
                        // When the callback is swallowed, the return also skips re-showing the
                        // pointer below.
                        if (suppressNextCallback) {
                            suppressNextCallback = false;
                            return;
                        }
                        borderBarListener.onBlurChanged(false, 0, blurColor);
                    }
                    // Re-shows the pointer, which the seek bar may have hidden, on the next
                    // handler turn.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setGalleryPointerViewVisibility(true);
                        }
                    });
                }
            });
            // the first selection callback after creating the panel is not forwarded
            suppressNextCallback = true;
        }

        // The active tab's underline is shown and the other is made INVISIBLE, which keeps its
        // space in the tab strip so nothing shifts.
        if (bgLine.getVisibility() != View.VISIBLE) {
            bgLine.setVisibility(View.VISIBLE);
        }
        canvasLine.setVisibility(View.INVISIBLE);

        // ConstraintSet addresses children by id, so the panel gets a generated id before it is
        // added and constrained.
        bgPanel.setId(View.generateViewId());
        borderBarLayout.addView(bgPanel);

        int panelId = bgPanel.getId();
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(borderBarLayout);
        // Fills the area from the top of border_bar down to the top of the tab strip, across the
        // full width.
        constraintSet.connect(panelId, ConstraintSet.BOTTOM, clickPlane.getId(), ConstraintSet.TOP);
        constraintSet.connect(panelId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(panelId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(panelId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.applyTo(borderBarLayout);
    }

    /**
     * Changes only the scale used by later conversions: blurSize and the seek bar position stay as
     * they are. It must not be 0, since setBlurSize divides by it.
     */
    public void setMaxBlurSize(int maxBlurSize) {
        this.maxBlurSize = maxBlurSize;
    }

    /**
     * Inverse of the release conversion, also truncating. With max 16, size 5 gives progress 31,
     * which maps back to 4 on the next release. It never notifies the listener. Before the
     * background panel is first shown there is no seek bar, so only the field changes.
     */
    public void setBlurSize(int blurSize) {
        this.blurSize = blurSize;
        int progress = blurSize * 100 / this.maxBlurSize;
        if (blurSeekBar != null) {
            blurSeekBar.setProgress(progress);
        }
    }

    /**
     * Restores a canvas choice without any listener callback. Type 4 marks fit, 3 marks fill, and
     * any other value leaves the toggles alone. index goes to the adapter and the scroll
     * unchecked, so it should lie within the twelve list positions.
     */
    public void selectCanvasItem(int type, int index) {
        if (fitIcon != null && fillIcon != null) {
            if (type == 4) {
                setFitSelected();
            } else if (type == 3) {
                setFillSelected();
            }
        }
        if (canvasRecycler != null) {
            CanvasAdapter canvasAdapter = (CanvasAdapter) canvasRecycler.getAdapter();
            canvasAdapter.setSelectedPosition(index);
            canvasRecycler.scrollToPosition(index);
        }
    }

    /**
     * Does nothing until the background panel has been built once.
     */
    public void setGalleryPointerViewVisibility(boolean visibility) {
        if (galleryView != null) {
            galleryView.setGalleryPointerViewVisibility(visibility);
        }
    }

    /**
     * Clears whichever panel is attached, creates the list and both icons once, and redraws the
     * icons' pressed state from lastCanvasType. It then reattaches all three with new ids and
     * constraints.
     */
    private void showCanvasPanel() {
        removePanels();

        if (canvasRecycler == null) {
            canvasRecycler = new RecyclerView(getContext());
            CanvasAdapter canvasAdapter = new CanvasAdapter();
            // Routes each list tap to the fill or the fit callback according to the toggle
            // currently chosen. With no listener a tap only moves the selection.
            canvasAdapter.setRatioListener(new OnRatioSelectedListener() {
                @Override
                public void onRatioSelected(int w, int h, int index) {
                    if (borderBarListener != null) {
                        if (lastCanvasType == 4) {
                            borderBarListener.onFitRatioSelected(w, h, index);
                        } else if (lastCanvasType == 3) {
                            borderBarListener.onFillRatioSelected(w, h, index);
                        }
                    }
                }
            });
            canvasRecycler.setAdapter(canvasAdapter);
            canvasRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }

        if (fillIcon == null) {
            fillIcon = new ImageView(getContext());
        }
        if (fitIcon == null) {
            fitIcon = new ImageView(getContext());
        }

        if (lastCanvasType == 3) {
            setFillSelected();
        } else if (lastCanvasType == 4) {
            setFitSelected();
        }

        // The icon click listeners are reassigned on every show, each replacing the previous one.
        fillIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFillSelected();
                if (borderBarListener != null) {
                    // Fill reports the ratio of the item currently selected in the list. Unlike
                    // fit, it sends no blur report.
                    CanvasAdapter canvasAdapter = (CanvasAdapter) canvasRecycler.getAdapter();
                    int[] ratio = canvasAdapter.getRatioAt(canvasAdapter.getSelectedPosition());
                    borderBarListener.onFillRatioSelected(ratio[0], ratio[1], ratio[2]);
                }
            }
        });
        fitIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFitSelected();
                if (borderBarListener != null) {
                    CanvasAdapter canvasAdapter = (CanvasAdapter) canvasRecycler.getAdapter();
                    int[] ratio = canvasAdapter.getRatioAt(canvasAdapter.getSelectedPosition());
                    borderBarListener.onFitRatioSelected(ratio[0], ratio[1], ratio[2]);
                    // Fit also replays the stored background. Blur mode sends isBlur true and
                    // solid mode sends false, and both size and color are filled in either way.
                    if (blurMode == 0) {
                        borderBarListener.onBlurChanged(true, blurSize, blurColor);
                    } else if (blurMode == 1) {
                        borderBarListener.onBlurChanged(false, blurSize, blurColor);
                    }
                }
            }
        });

        // New ids on every show, so the cloned constraint set below addresses the views as they
        // are now attached.
        canvasRecycler.setId(View.generateViewId());
        fillIcon.setId(View.generateViewId());
        fitIcon.setId(View.generateViewId());
        borderBarLayout.addView(fillIcon);
        borderBarLayout.addView(fitIcon);
        borderBarLayout.addView(canvasRecycler);

        int parentId = canvasRecycler.getId();
        int fillId = fillIcon.getId();
        int fitId = fitIcon.getId();
        int size = DisplayUtil.dp2px(getContext(), 32.0F);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(borderBarLayout);
        // Both icons sit 22dp above the tab strip, fit on the left and fill on the right. They are
        // linked to each other and to the parent edges, forming a horizontal chain with a 60dp
        // margin on each inner side.
        constraintSet.connect(fitId, ConstraintSet.BOTTOM, clickPlane.getId(), ConstraintSet.TOP, DisplayUtil.dp2px(getContext(), 22.0F));
        constraintSet.connect(fitId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(fitId, ConstraintSet.END, fillId, ConstraintSet.START, DisplayUtil.dp2px(getContext(), 60.0F));
        constraintSet.connect(fillId, ConstraintSet.BOTTOM, clickPlane.getId(), ConstraintSet.TOP, DisplayUtil.dp2px(getContext(), 22.0F));
        constraintSet.connect(fillId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.connect(fillId, ConstraintSet.START, fitId, ConstraintSet.END, DisplayUtil.dp2px(getContext(), 60.0F));
        // Style 2 is ConstraintSet.CHAIN_PACKED, so the pair is grouped together instead of spread
        // across the width.
        constraintSet.setHorizontalChainStyle(fitId, 2);
        constraintSet.constrainWidth(fillId, size);
        constraintSet.constrainHeight(fillId, size);
        constraintSet.constrainWidth(fitId, size);
        constraintSet.constrainHeight(fitId, size);
        // The list takes the space from the top of border_bar down to the top of the icons.
        constraintSet.connect(parentId, ConstraintSet.BOTTOM, fillId, ConstraintSet.TOP);
        constraintSet.connect(parentId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
        constraintSet.connect(parentId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
        constraintSet.connect(parentId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
        constraintSet.applyTo(borderBarLayout);

        if (canvasLine.getVisibility() != View.VISIBLE) {
            canvasLine.setVisibility(View.VISIBLE);
        }
        bgLine.setVisibility(View.INVISIBLE);
    }

    /**
     * Only swaps the pressed drawables and sets lastCanvasType to 3. It does nothing until both
     * icons exist and never calls the listener.
     */
    private void setFillSelected() {
        if (fillIcon != null && fitIcon != null) {
            fillIcon.setImageResource(R.drawable.vg_canvas_fill_pressed);
            fitIcon.setImageResource(R.drawable.vg_canvas_fit);
            lastCanvasType = 3;
        }
    }

    private void setFitSelected() {
        if (fillIcon != null && fitIcon != null) {
            fillIcon.setImageResource(R.drawable.vg_canvas_fill);
            fitIcon.setImageResource(R.drawable.vg_canvas_fit_pressed);
            lastCanvasType = 4;
        }
    }

    /**
     * Detaches every panel view created so far, whichever is showing. Removing a view that is not
     * currently a child changes nothing. The views are kept, so the show methods can reattach
     * them.
     */
    public void removePanels() {
        if (borderBarLayout == null) {
            return;
        }
        if (bgPanel != null) {
            borderBarLayout.removeView(bgPanel);
        }
        if (fitIcon != null) {
            borderBarLayout.removeView(fitIcon);
        }
        if (fillIcon != null) {
            borderBarLayout.removeView(fillIcon);
        }
        if (canvasRecycler != null) {
            borderBarLayout.removeView(canvasRecycler);
        }
    }

    /**
     * Maps a width:height pair back to its list position, the inverse of getRatioAt for bgMode 0.
     * For example, 16 and 9 give 8, and 9 and 16 give 9. Any other pair, and any bgMode other than
     * 0, falls back to 0, the first item.
     */
    public int getRatioIndex(int bgMode, int w, int h) {
        int index = 0;
        switch (bgMode) {
            case 0:
                if (w == 1 && h == 1) {
                    index = 1;
                }
                if (w == 4 && h == 5) {
                    index = 2;
                }
                if (w == 5 && h == 4) {
                    index = 3;
                }
                if (w == 4 && h == 3) {
                    index = 4;
                }
                if (w == 3 && h == 4) {
                    index = 5;
                }
                if (w == 2 && h == 1) {
                    index = 6;
                }
                if (w == 1 && h == 2) {
                    index = 7;
                }
                if (w == 16 && h == 9) {
                    index = 8;
                }
                if (w == 9 && h == 16) {
                    index = 9;
                }
                if (w == 3 && h == 5) {
                    index = 10;
                }
                if (w == 5 && h == 3) {
                    index = 11;
                }
                break;
        }
        return index;
    }

    class ScaleHolder extends RecyclerView.ViewHolder {
        ImageView scaleIcon;
        ScaleHolder(View itemView) {
            super(itemView);
            this.scaleIcon = (ImageView) itemView.findViewById(R.id.scale_icon);
        }
    }


    /**
     * The three arrays run parallel to the cases of getRatioAt, so item i's icons and label belong
     * to ratio case i. The item count comes from labelIds, so all three arrays must keep the same
     * length.
     */
    class CanvasAdapter extends RecyclerView.Adapter<ScaleHolder> {
        private int[] normalIconIds = new int[] {
                R.drawable.vg_canvas_src,
                R.drawable.vg_canvas_1_1, R.drawable.vg_canvas_4_5, R.drawable.vg_canvas_5_4,
                R.drawable.vg_canvas_4_3, R.drawable.vg_canvas_3_4, R.drawable.vg_canvas_2_1,
                R.drawable.vg_canvas_1_2, R.drawable.vg_canvas_16_9, R.drawable.vg_canvas_9_16,
                R.drawable.vg_canvas_3_5, R.drawable.vg_canvas_5_3
        };
        private int[] pressedIconIds = new int[] {
                R.drawable.vg_canvas_src_pressed,
                R.drawable.vg_canvas_1_1_pressed, R.drawable.vg_canvas_4_5_pressed, R.drawable.vg_canvas_5_4_pressed,
                R.drawable.vg_canvas_4_3_pressed, R.drawable.vg_canvas_3_4_pressed, R.drawable.vg_canvas_2_1_pressed,
                R.drawable.vg_canvas_1_2_pressed, R.drawable.vg_canvas_16_9_pressed, R.drawable.vg_canvas_9_16_pressed,
                R.drawable.vg_canvas_3_5_pressed, R.drawable.vg_canvas_5_3_pressed
        };
        private int[] labelIds = new int[] {
                R.string.canvas_src,
                R.string.canvas_1_1, R.string.canvas_4_5, R.string.canvas_5_4,
                R.string.canvas_4_3, R.string.canvas_3_4, R.string.canvas_2_1,
                R.string.canvas_1_2, R.string.canvas_16_9, R.string.canvas_9_16,
                R.string.canvas_3_5, R.string.canvas_5_3
        };

        /**
         * Starts at 0, so the first item is drawn pressed until something else is chosen.
         */
        private int selectedPosition = 0;
        private OnRatioSelectedListener ratioListener;

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setRatioListener(OnRatioSelectedListener ratioListener) {
            this.ratioListener = ratioListener;
        }

        /**
         * Redraws the old and the new item so that only the new one shows the pressed icon. Unlike
         * a tap, it does not call ratioListener. The field is updated after the notify calls; this
         * works because the items are rebound on a later layout pass.
         */
        public void setSelectedPosition(int currentIndex) {
            if (currentIndex != selectedPosition) {
                notifyItemChanged(selectedPosition);
                notifyItemChanged(currentIndex);
                selectedPosition = currentIndex;
            } else {
                notifyItemChanged(currentIndex);
            }
        }

        @Override
        public ScaleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(VGBottomBorderBar.this.getContext()).inflate(R.layout.activity_vg_bottom_border_canvas_item, parent, false);
            return new ScaleHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ScaleHolder holder, int position) {
            // getRatioAt returns a new array, so patching its zeros here leaves the ratio data
            // untouched. Position 0, with its 0:0 ratio, is drawn as 1:1.
            int[] ratios = getRatioAt(position);

            if (ratios[0] == 0) {
                ratios[0] = 1;
            }
            if (ratios[1] == 0) {
                ratios[1] = 1;
            }

            float imageH = holder.itemView.getContext().getResources().getDimension(R.dimen.video_scale_max_height);
            float imageW = holder.itemView.getContext().getResources().getDimension(R.dimen.video_scale_max_Width);

            float bitmapH;
            float bitmapW;
            // The preview's shorter side is imageW and the longer side scales by the ratio. With
            // imageW 30px, 16:9 gives 53.3 by 30 and 9:16 gives 30 by 53.3. Equal sides fall to
            // the else branch and give 30 by 30.
            if (ratios[0] > ratios[1]) {
                bitmapW = ratios[0] * imageW / ratios[1];
                bitmapH = imageW;
            } else {
                bitmapH = imageW / ((float) ratios[0] / ratios[1]);
                bitmapW = imageW;
            }

            // The view is imageH tall with a top padding of imageH minus the preview height, which
            // leaves exactly the preview height for the drawable. Its width is the preview width,
            // truncated to whole pixels.
            holder.scaleIcon.setPadding(
                    holder.scaleIcon.getPaddingLeft(),
                    (int)(imageH - bitmapH),
                    holder.scaleIcon.getPaddingRight(),
                    holder.scaleIcon.getPaddingBottom());
            ViewGroup.LayoutParams params = holder.scaleIcon.getLayoutParams();
            params.width = (int) bitmapW;
            params.height = (int) imageH;
            holder.scaleIcon.setLayoutParams(params);
            if (position == selectedPosition) {
                holder.scaleIcon.setImageResource(pressedIconIds[position]);
            } else {
                holder.scaleIcon.setImageResource(normalIconIds[position]);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Reads the holder's adapter position at click time rather than the position
                    // it was bound at. The two items are redrawn only when the choice changed, but
                    // the listener is called even when the same item is tapped again.
                    int tmp = selectedPosition;
                    selectedPosition = holder.getAdapterPosition();
                    if (selectedPosition != tmp) {
                        notifyItemChanged(tmp);
                        notifyItemChanged(selectedPosition);
                    }

                    if (ratioListener != null) {
                        int[] ratios = getRatioAt(holder.getAdapterPosition());
                        // The null check skips positions outside the list, such as
                        // RecyclerView.NO_POSITION.
                        if (ratios != null) {
                            ratioListener.onRatioSelected(ratios[0], ratios[1], ratios[2]);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return labelIds.length;
        }

        /**
         * Returns {width, height, bgMode}, or null for a position outside the list.
         */
        int[] getRatioAt(int pos) {
            if (pos < 0 || pos >= labelIds.length) {
                return null;
            }
            // Position 0 carries a 0:0 ratio with bgMode 2. Every other position carries bgMode 0,
            // the only mode getRatioIndex maps back.
            int[] ratios = new int[3];
            switch (pos) {
                case 0:
                    ratios[0] = 0;
                    ratios[1] = 0;
                    ratios[2] = 2;
                    break;
                case 1:
                    ratios[0] = 1;
                    ratios[1] = 1;
                    ratios[2] = 0;
                    break;
                case 2:
                    ratios[0] = 4;
                    ratios[1] = 5;
                    ratios[2] = 0;
                    break;
                case 3:
                    ratios[0] = 5;
                    ratios[1] = 4;
                    ratios[2] = 0;
                    break;
                case 4:
                    ratios[0] = 4;
                    ratios[1] = 3;
                    ratios[2] = 0;
                    break;
                case 5:
                    ratios[0] = 3;
                    ratios[1] = 4;
                    ratios[2] = 0;
                    break;
                case 6:
                    ratios[0] = 2;
                    ratios[1] = 1;
                    ratios[2] = 0;
                    break;
                case 7:
                    ratios[0] = 1;
                    ratios[1] = 2;
                    ratios[2] = 0;
                    break;
                case 8:
                    ratios[0] = 16;
                    ratios[1] = 9;
                    ratios[2] = 0;
                    break;
                case 9:
                    ratios[0] = 9;
                    ratios[1] = 16;
                    ratios[2] = 0;
                    break;
                case 10:
                    ratios[0] = 3;
                    ratios[1] = 5;
                    ratios[2] = 0;
                    break;
                case 11:
                    ratios[0] = 5;
                    ratios[1] = 3;
                    ratios[2] = 0;
                    break;
            }
            return ratios;
        }
    }


    /**
     * The seek bar sends onBlurChanged(true, size, 0), the gallery sends (false, 0, color), and
     * the fit toggle sends both stored values. The ratio callbacks receive the triple from
     * getRatioAt.
     */
    public interface BorderBarListener {
        void onOkClicked();
        void onFillRatioSelected(int ratio_scale_width, int ratio_scale_height, int bgMode);
        void onBlurChanged(boolean isBlur, int blurSize, int blurColor);
        void onFitRatioSelected(int ratio_scale_width, int ratio_scale_height, int bgMode);
    }

    /**
     * Implemented inside showCanvasPanel to carry a tapped list item out of the adapter.
     */
    public interface OnRatioSelectedListener {
        void onRatioSelected(int ratio_scale_width, int ratio_scale_height, int bgMode);
    }
}
