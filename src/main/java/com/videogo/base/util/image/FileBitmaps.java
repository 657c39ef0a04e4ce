/*
 * Wraps BitmapFactory decoding for three sources; each method returns the decoded bitmap or null.
 */
package com.videogo.base.util.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmaps decoded from assets, drawable resources and files; null when they can't be read.
 */
public class FileBitmaps {

    public static Bitmap loadAssetBitmap(Resources resources, String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = resources.getAssets().open(path)) {
            // decodeStream returns null for data it can't decode. A missing asset throws
            // IOException, which also gives null.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap loadRawBitmap(Resources resources, int resId) {
        // Null when the resource can't be decoded as an image.
        return BitmapFactory.decodeResource(resources, resId);
    }

    public static Bitmap loadExternalBitmap(Context context, String path) {
        // A null path returns null without touching the file system.
        return path == null ? null : BitmapFactory.decodeFile(path);
    }
}
