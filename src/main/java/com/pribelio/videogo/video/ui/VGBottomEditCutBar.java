/*
 * Trim bar for a clip. A range seek bar sets start and end in milliseconds, three labels show
 * start, end and length as mm:ss, and an OK icon reports the chosen range. setDuration sets the
 * seek bar's maximum, and setBitmap passes a picture through to the seek bar. Range changes only
 * refresh the labels; the listener hears nothing until OK is tapped.
 */
package com.pribelio.videogo.video.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribelio.videogo.R;

public class VGBottomEditCutBar extends ConstraintLayout {

    private VGRangeSeekBar rangeSeekBar;
    private TextView totalTimeView;
    private TextView startTimeView;
    private TextView endTimeView;
    private ImageView okView;
    private CutListener clickListener;

    public CutListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(CutListener clickListener) {
        this.clickListener = clickListener;
    }

    public VGBottomEditCutBar(Context context) {
        super(context);
        initView(context);
    }

    public VGBottomEditCutBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VGBottomEditCutBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With attachToRoot true the inflater returns this view, so the layout params set below
        // apply to the bar itself, and edit_cut_bar is pinned to its four edges.
        ConstraintLayout layout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.activity_vg_main_edit_cut, this, true);

        ConstraintLayout editCutConstraintLayout = (ConstraintLayout) layout.findViewById(R.id.edit_cut_bar);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(layout);
        constraintSet.connect(editCutConstraintLayout.getId(),
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START);
        constraintSet.connect(editCutConstraintLayout.getId(),
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END);
        constraintSet.connect(editCutConstraintLayout.getId(),
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP);
        constraintSet.connect(editCutConstraintLayout.getId(),
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM);
        constraintSet.applyTo(layout);

        rangeSeekBar = (VGRangeSeekBar) layout.findViewById(R.id.edit_range_seek_bar);
        totalTimeView = (TextView) layout.findViewById(R.id.edit_total_time);
        startTimeView = (TextView) layout.findViewById(R.id.edit_start_time);
        endTimeView = (TextView) layout.findViewById(R.id.edit_end_time);
        okView = (ImageView) layout.findViewById(R.id.edit_ok);

        rangeSeekBar.setChangeListener(new VGRangeSeekBar.RangeChangeListener() {

            // 更新时间
            @Override
            public void onRangeChanged(int left, int right) {
                VGBottomEditCutBar.this.updateTimeLabels(left, right);
            }

            @Override
            public void onRangeChangeFinished() {
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // deleted is true when anything is trimmed, meaning the start is past 0 or the
                    // end is short of the maximum. For example, left 0 and right 30000 of max
                    // 60000 gives true. onCutFinished always follows onCutConfirmed, and neither
                    // is sent without a listener.
                    boolean deleted = rangeSeekBar.getMaxValue() != rangeSeekBar.getRightValue() || rangeSeekBar.getLeftValue() != 0;
                    clickListener.onCutConfirmed(rangeSeekBar.getLeftValue(), rangeSeekBar.getRightValue(), deleted);
                    clickListener.onCutFinished();
                }
            }
        });
    }

    /**
     * Values are milliseconds shown as mm:ss with truncation: 75500 gives 01:15. Minutes are not
     * wrapped into hours, so 3700000 gives 61:40. The total label shows right minus left in the
     * same format.
     */
    public void updateTimeLabels(int left, int right) {
        startTimeView.setText(String.format("%02d:%02d", left / 1000 / 60, left / 1000 % 60));
        endTimeView.setText(String.format("%02d:%02d", right / 1000 / 60, right / 1000 % 60));
        totalTimeView.setText("Total:" + String.format("%02d:%02d", (right - left) / 1000 / 60, (right - left) / 1000 % 60));
    }

    public void setDuration(int duration) {
        // Negative durations are ignored and leave the old maximum in place, while 0 is passed
        // through.
        if (duration < 0) {
            return;
        }
        rangeSeekBar.setMaxValue(duration);
    }

    public void setBitmap(Bitmap bitmap) {
        rangeSeekBar.setBitmap(bitmap);
    }

    public interface CutListener {
        void onCutFinished();

        void onCutConfirmed(int start, int end, boolean deleted);
    }
}
