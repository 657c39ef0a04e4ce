/*
 * A frame layout that always measures itself at a fixed 320 by 50 size scaled for the device,
 * whatever its parent allows. In onMeasure, AdChoiceOverlay children get UNSPECIFIED mode so they
 * choose their own size, and every other child, such as the ad web view, is measured exactly to
 * the fixed size.
 */
package com.mineto.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mineto.util.DeviceInfo;
import com.mineto.internal.core2.AdChoiceOverlay;

public class BannerContainer extends FrameLayout {
    private AdSize2 adSize;

    public BannerContainer(Context context) {
        super(context);
    }

    public BannerContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // BannerView's constructors all chain to this constructor, which is the one that sets
        // adSize.
        this.adSize = new AdSize2(
                DeviceInfo.getScaledSize(context, 320.0F),
                DeviceInfo.getScaledSize(context, 50.0F)
        );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int width;
        int height;
        int specWidth;
        int specHeight;

        for(int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if(child instanceof AdChoiceOverlay) {
                width = View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
                height = View.MeasureSpec.makeMeasureSpec(heightMeasureSpec, View.MeasureSpec.UNSPECIFIED);
            } else {
                specWidth = this.adSize.getWidth();
                specHeight = this.adSize.getHeight();
                width = View.MeasureSpec.makeMeasureSpec(specWidth, View.MeasureSpec.EXACTLY);
                height = View.MeasureSpec.makeMeasureSpec(specHeight, View.MeasureSpec.EXACTLY);
            }

            this.measureChild(child, width, height);
        }

        // The incoming specs are not used for the container's own size.
        this.setMeasuredDimension(this.adSize.getWidth(), this.adSize.getHeight());
    }
}
