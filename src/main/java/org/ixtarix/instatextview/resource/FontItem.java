/*
 * Loads the typeface of a font resource: from the assets by its label for built-in fonts,
 * otherwise from its local file once that file exists.
 */
package org.ixtarix.instatextview.resource;

import android.content.Context;
import android.graphics.Typeface;

import com.videogo.base.resource.BaseResource;

import java.io.File;

/**
 * A font of the text editor: a built-in one (ASSERT, the label is its asset path) or an online one
 * (ONLINE, fetched from its url into localPath).
 */
public class FontItem extends BaseResource {
    private String url;
    private String localPath;

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isDownloaded() {
        // A null path counts as not downloaded.
        return localPath != null && new File(localPath).exists();
    }

    /** Null when the font can't be loaded (an online font not yet downloaded, a bad file). */
    public Typeface getTypeface(Context context) {
        try {
            if (getSource() == ResourceSource.ASSERT) {
                return Typeface.createFromAsset(context.getAssets(), getLabel());
            }
            return isDownloaded() ? Typeface.createFromFile(localPath) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
