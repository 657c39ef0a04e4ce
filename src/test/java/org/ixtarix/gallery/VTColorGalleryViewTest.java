package org.ixtarix.gallery;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VTColorGalleryViewTest {

    @Test
    public void swatchUnderThePointerHandsOnItsColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VTColorGalleryView view = new VTColorGalleryView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(600, 120));
        List<Integer> picked = new ArrayList<>();
        view.setListener(picked::add);
        view.initGallery(10, 40, 0, true);
        view.setGalleryPointerViewVisibility(false);
        ShadowLooper.idleMainLooper();

        Gallery gallery = (Gallery) view.getChildAt(0);
        gallery.setSelection(4);
        ShadowLooper.idleMainLooper();

        assertEquals(ColorPalette.colorCount, gallery.getCount());
        assertEquals(ColorPalette.getColor(ColorPalette.colorCount / 2), (int) picked.get(0));
        assertEquals(ColorPalette.getColor(4), (int) picked.get(picked.size() - 1));
        assertEquals(View.INVISIBLE, view.getChildAt(1).getVisibility());
    }
}
