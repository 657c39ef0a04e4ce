/*
 * Bottom panel view built in code. A 48dp dark bar pinned to the panel's bottom edge holds a
 * centred drop-down icon, and addContentView stacks caller views above that bar. Clicks on the
 * icon go to the registered DropDownClickListener if one is set, and clicks on the panel itself
 * are swallowed. The bar is kept in the protected container field so that subclasses can add their
 * own icons to it once this constructor has run.
 */
package com.pribelio.videogo.video.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pribelio.videogo.R;
import com.videogo.base.util.DisplayUtil;

public class VGBaseBottomView extends ConstraintLayout{

    /**
     * Bottom bar holding the icons. It exists as soon as any constructor returns, and subclasses
     * add views to it.
     */
    protected ConstraintLayout container;
    private ImageView dropDownIcon;
    private DropDownClickListener clickListener;

    public VGBaseBottomView(Context context) {
        super(context);
        initLayout(context);
    }

    public VGBaseBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public VGBaseBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    public DropDownClickListener getOnClickListener() {
        return clickListener;
    }

    public void setOnClickListener(DropDownClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void initLayout(Context context) {
        container = new ConstraintLayout(context);
        container.setBackgroundResource(R.color.black_1);
        // ConstraintSet addresses children only by id, so every view it positions gets a generated
        // id first.
        container.setId(View.generateViewId());

        dropDownIcon = new ImageView(context);
        dropDownIcon.setId(View.generateViewId());
        dropDownIcon.setImageDrawable(getResources().getDrawable(R.drawable.vg_drop_down_icon));
        int padding = DisplayUtil.dp2px(context, 13.0F);
        dropDownIcon.setPadding(padding, padding, padding, padding);
        dropDownIcon.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if(clickListener != null) {
                    clickListener.onDropDownClick();
                }
            }
        });
        container.addView(dropDownIcon);
        ConstraintSet set = new ConstraintSet();
        set.clone(container);
        // The side codes are ConstraintSet constants (3 top, 4 bottom, 6 start, 7 end) and 0 is
        // the parent, so these connections centre the icon in the bar as a 48dp square.
        set.connect(dropDownIcon.getId(), 3, 0, 3);
        set.connect(dropDownIcon.getId(), 4, 0, 4);
        set.connect(dropDownIcon.getId(), 7, 0, 7);
        set.connect(dropDownIcon.getId(), 6, 0, 6);
        set.constrainWidth(dropDownIcon.getId(), DisplayUtil.dp2px(context, 48.0F));
        set.constrainHeight(dropDownIcon.getId(), DisplayUtil.dp2px(context, 48.0F));

        set.applyTo(container);
        addView(container);

        setBackgroundColor(0xFF212121);
        ConstraintSet containerset = new ConstraintSet();
        containerset.clone(this);
        containerset.connect(container.getId(), 4, 0, 4);
        containerset.connect(container.getId(), 6, 0, 6);
        containerset.connect(container.getId(), 7, 0, 7);
        // Width 0 means match-constraint, so with start and end pinned the bar spans the full
        // width. With no top constraint it rests on the bottom edge.
        containerset.constrainWidth(container.getId(), 0);
        containerset.constrainHeight(container.getId(), DisplayUtil.dp2px(context, 48.0F));
        containerset.applyTo(this);

        setOnClickListener(new OnClickListener(){
           @Override
            public void onClick(View v) {
                //bottom view should intercept click event.
            }
        });
    }

    /**
     * A null view is ignored. The view's top is pinned to this view's top and its bottom to the
     * bar's top, so a height of 0 makes it fill the space above the bar. Width and height are
     * passed straight to ConstraintSet.
     */
    public void addContentView(View view, int width, int height) {
        if (view == null){
            return;
        }
        addView(view);
        view.setId(View.generateViewId());
        view.setBackgroundColor(getResources().getColor(R.color.black_2));
        ConstraintSet set = new ConstraintSet();
        set.clone(this);
        set.constrainWidth(view.getId(), width);
        set.constrainHeight(view.getId(), height);
        set.connect(view.getId(), 4, container.getId(), 3);
        set.connect(view.getId(), 6, 0, 6);
        set.connect(view.getId(), 7, 0, 7);
        set.connect(view.getId(), 3, 0, 3);
        set.applyTo(this);
    }

    public static interface DropDownClickListener {
        void onDropDownClick();
    }
}
