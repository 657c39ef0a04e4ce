/*
 * Variant of the bottom panel that adds an add-sticker icon at the start of the inherited bar
 * after the base constructor has built it. One StickerClickListener serves both icons. Its setter
 * stores the listener in the base class for drop-down clicks and in a field of its own for sticker
 * clicks.
 */
package com.pribelio.videogo.video.ui;

import android.content.Context;
import android.support.constraint.ConstraintSet;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pribelio.videogo.R;
import com.videogo.base.util.DisplayUtil;

public class VGBaseBottomView2 extends VGBaseBottomView{
    private ImageView addStickerIcon;

    /**
     * Both stores are needed, because the drop-down icon reads only the base field and the sticker
     * icon reads only the field below.
     */
    public void setOnClickListener(StickerClickListener clickListener) {
        super.setOnClickListener(clickListener);
        this.clickListener = clickListener;
    }

    @Override
    public StickerClickListener getOnClickListener() {
        return clickListener;
    }

    /**
     * This field hides the base field of the same name, and getOnClickListener returns this one.
     */
    private StickerClickListener clickListener;

    public VGBaseBottomView2(Context context, AttributeSet attrs) {
        super(context, attrs);        initLayout(context);
    }

    public VGBaseBottomView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * Runs after the base class's own private initLayout, because the super constructor call has
     * already built container.
     */
    private void initLayout(Context context) {
        addStickerIcon = new ImageView(context);
        addStickerIcon.setId(View.generateViewId());
        int padding = DisplayUtil.dp2px(context, 13.0F);
        addStickerIcon = new ImageView(context);
        addStickerIcon.setId(View.generateViewId());
        addStickerIcon.setImageDrawable(getResources().getDrawable(R.drawable.lv_add_sticker));
        addStickerIcon.setPadding(padding, padding, padding, padding);
        addStickerIcon.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onAddStickerClick();
                }
            }
        });
        container.addView(addStickerIcon);
        ConstraintSet set = new ConstraintSet();
        set.clone(container);
        // The icon is pinned to the bar's start, top and bottom but not to its end, so the 48dp
        // icon sits at the start edge, centred vertically.
        set.connect(addStickerIcon.getId(), 6, container.getId(), 6);
        set.connect(addStickerIcon.getId(), 3, container.getId(), 3);
        set.connect(addStickerIcon.getId(), 4, container.getId(), 4);
        set.constrainWidth(addStickerIcon.getId(), DisplayUtil.dp2px(context, 48.0F));
        set.constrainHeight(addStickerIcon.getId(), DisplayUtil.dp2px(context, 48.0F));
        set.applyTo(container);
    }

    public static interface StickerClickListener extends DropDownClickListener {
        void onAddStickerClick();
    }
}
