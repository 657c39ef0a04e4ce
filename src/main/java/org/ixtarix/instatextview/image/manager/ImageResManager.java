/*
 * Lists the text_image asset folder once per process and wraps each entry as an ImageRes, looked
 * up by index.
 */
package org.ixtarix.instatextview.image.manager;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ixtarix.instatextview.image.ImageRes;

/**
 * The text pictures: the files in the assets folder "text_image", in name order.
 */
public class ImageResManager {
    private static final String IMAGE_DIR = "text_image";
    private static ImageResManager instance;
    private final List<ImageRes> items = new ArrayList<>();

    private ImageResManager(Context context) {
        String[] names;
        try {
            // A listing failure leaves no pictures, so getRes then returns null for every index.
            names = context.getAssets().list(IMAGE_DIR);
        } catch (IOException e) {
            names = new String[0];
        }
        // String order, so 10.png comes before 2.png.
        Arrays.sort(names);
        for (String name : names) {
            items.add(new ImageRes(context, IMAGE_DIR + "/" + name));
        }
    }

    public static synchronized ImageResManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity.
            instance = new ImageResManager(context.getApplicationContext());
        }
        return instance;
    }

    /** Null when there is no picture at the index. */
    public ImageRes getRes(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }
}
