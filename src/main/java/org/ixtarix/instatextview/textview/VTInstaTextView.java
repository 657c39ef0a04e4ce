package org.ixtarix.instatextview.textview;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * The text editor's view. The typefaces the app loads at start are kept here for every text
 * editor; their index is the font index of the font list.
 */
public class VTInstaTextView {
    private static List<Typeface> tfList = new ArrayList<>();

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }
}
