/*
 * Lists the fonts asset folder into FontItems of ASSERT source, one per file.
 */
package org.ixtarix.instatextview.resource.manager;

import android.content.Context;

import com.videogo.base.resource.BaseResource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.ixtarix.instatextview.resource.FontItem;

/**
 * The fonts of the text editor: every file in the assets folder "fonts", in name order. The order
 * is the typeface index that VTInstaTextView's list and the font list share.
 */
public class FontRepository {
    private static final String FONT_DIR = "fonts";
    private final List<FontItem> fontItems = new ArrayList<>();

    public FontRepository(Context context) {
        init(context);
    }

    public void init(Context context) {
        // Cleared first, so calling init again rebuilds the list instead of adding to it.
        fontItems.clear();
        String[] names;
        try {
            names = context.getAssets().list(FONT_DIR);
        } catch (IOException e) {
            // A listing failure leaves the repository empty.
            names = new String[0];
        }
        // String order: Bold.ttf comes before a.ttf, since upper case sorts first.
        Arrays.sort(names);
        for (String name : names) {
            FontItem item = new FontItem();
            item.setContext(context);
            item.setName(name);
            // The label is the asset path that FontItem.getTypeface opens, such as fonts/a.ttf.
            item.setLabel(FONT_DIR + "/" + name);
            item.setSource(BaseResource.ResourceSource.ASSERT);
            fontItems.add(item);
        }
    }

    public int getCount() {
        return fontItems.size();
    }

    public FontItem getFontItem(int index) {
        // Any index out of range, including every index on an empty repository, gives null.
        return index >= 0 && index < fontItems.size() ? fontItems.get(index) : null;
    }

    public List<FontItem> getFontItems() {
        return fontItems;
    }
}
