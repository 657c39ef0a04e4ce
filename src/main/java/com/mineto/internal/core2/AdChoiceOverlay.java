/*
 * Builds a FrameLayout holding one square icon. setAdChoiceCallBack shifts the icon by the
 * callback's offsets scaled through DeviceInfo, starts loading the icon image into it, and sends
 * taps to openAdChoice.
 */
package com.mineto.internal.core2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mineto.image.ImageManager;
import com.mineto.url.UrlHelper;
import com.mineto.util.DeviceInfo;

/**
 * The AdChoices icon laid over an ad at the place its callback gives; a tap on it opens the
 * AdChoices page. The rest of the overlay lets touches through to the ad.
 */
public class AdChoiceOverlay extends FrameLayout {
    private final ImageView icon;

    public AdChoiceOverlay(Context context) {
        super(context);
        icon = new ImageView(context);
        // shows until the icon image has loaded
        icon.setBackgroundColor(Color.LTGRAY);
        // Sized from 16 through DeviceInfo.getScaledSize, the same scaling the callback's offsets
        // get below.
        int size = DeviceInfo.getScaledSize(context, 16.0F);
        addView(icon, new LayoutParams(size, size));
    }

    public void setAdChoiceCallBack(final AdChoiceCallback callback) {
        // Translation moves the icon from its top-left layout position without changing its layout
        // params, so X and Y act as offsets from the overlay's corner.
        icon.setTranslationX(DeviceInfo.getScaledSize(getContext(), callback.getAdChoiceX()));
        icon.setTranslationY(DeviceInfo.getScaledSize(getContext(), callback.getAdChoiceY()));
        // The url goes through UrlHelper.prepareUrl first, and each call starts a new load, so
        // setting a different callback reloads the icon.
        ImageManager.getInstance(getContext()).createTask(UrlHelper.prepareUrl(callback.getAdChoiceUrl())).load(icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.openAdChoice();
            }
        });
    }
}
