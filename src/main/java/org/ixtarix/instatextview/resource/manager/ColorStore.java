/*
 * Builds one ColorItem per entry of an integer array resource, once per process, in array order.
 */
package org.ixtarix.instatextview.resource.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.ixtarix.instatextview.R;
import org.ixtarix.instatextview.resource.ColorItem;

/**
 * The text colours, from the array vt_text_colors; the first one is white.
 */
public class ColorStore {
    private static ColorStore instance;
    private final List<ColorItem> items = new ArrayList<>();

    private ColorStore(Context context) {
        for (int color : context.getResources().getIntArray(R.array.vt_text_colors)) {
            items.add(new ColorItem(color));
        }
    }

    /**
     * Synchronized so that two first calls build only one store; the application context outlives
     * activities.
     */
    public static synchronized ColorStore getInstance(Context context) {
        if (instance == null) {
            instance = new ColorStore(context.getApplicationContext());
        }
        return instance;
    }

    public int getCount() {
        return items.size();
    }

    public ColorItem getItem(int index) {
        // An index out of range throws, unlike FontRepository, which returns null.
        return items.get(index);
    }
}
