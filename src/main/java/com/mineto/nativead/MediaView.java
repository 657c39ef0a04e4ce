/*
 * Shows a native ad's cover image in one ImageView child that fills this FrameLayout. Every
 * constructor creates that child with FIT_CENTER scaling. setImageScaleType replaces the child,
 * and setNativeCreative loads the creative's cover URL into whichever child is current at that
 * moment. A scale type set after the cover has loaded leaves an empty new child, so it should be
 * set before the ad view is registered.
 */
package com.mineto.nativead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mineto.image.ImageManager;
import com.mineto.url.UrlHelper;
import com.mineto.util.Logger;
import com.mineto.nativead.bean.NativeAdCreative;

/**
 * 原生广告大图；
 * 如果不手动调用setImageScaleType，则图片按照FIT_CENTER的策略显示
 */
public class MediaView extends FrameLayout {
    /**
     * The sole child view. setImageScaleType replaces it with a new instance instead of changing
     * the existing one.
     */
    private ImageView imageView;

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initImageView();
    }

    @SuppressLint("NewApi")
    public MediaView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initImageView();
    }

    private void initImageView() {
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(imageView, params);
    }

    /**
     * 允许调用者指定图片的缩放策略
     */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
        // The field is set by every constructor, so this check normally passes. Removing the old
        // child drops any image already loaded into it.
        if (imageView != null) {
            removeView(imageView);
            imageView = new ImageView(getContext());
            imageView.setScaleType(scaleType);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(imageView, params);
        }
    }

    protected final void setNativeCreative(NativeAdCreative creative) {
        // A null creative is ignored. Otherwise its cover URL is passed through
        // UrlHelper.prepareUrl and handed to ImageManager, which loads it into the current child.
        if (creative == null) return;
        Logger.logInfo("cover url:" + creative.getCreative());
        ImageManager.getInstance(getContext()).createTask(UrlHelper.prepareUrl(creative.getCreative())).load(imageView);
    }
}
