/*
 * Loads one image from a URL into an optional ImageView, using a PNG in the app cache directory as
 * a disk cache. load stores the callback and a soft reference to the view, then queues the task.
 * doWork tries the cache file first and, on a miss, queues a second task that downloads, saves and
 * shows the image. The bitmap is shown through ThreadUtil.post, and the optional LoadCallback
 * hears onLoaded or onError.
 */
package com.mineto.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mineto.task.Task2;
import com.mineto.task.ThreadUtil;
import com.mineto.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoadTask extends Task2 {
    private final String url;
    private final Context context;
    /**
     * A soft reference lets a pending load avoid holding the view in memory; once cleared,
     * showBitmap reports onError instead of drawing.
     */
    private SoftReference<ImageView> imageRef;
    private ImageManager.LoadCallback callback;
    private File cacheFile;

    public ImageLoadTask(Context context, String url) {
        this.context = context;
        if (!TextUtils.isEmpty(url)) {
            // The file is named from url.hashCode(), so a hash of -12 gives "-12.png", and two
            // URLs with equal hash codes share one file. It stays null for an empty URL, and
            // doWork returns before using it in that case.
            cacheFile = new File(context.getCacheDir(), String.format("%d.png", url.hashCode()));
        }
        this.url = url;
    }

    /**
     * With no view, or one already collected, nothing is drawn and onError is reported in the
     * posted runnable.
     */
    private void showBitmap(final Bitmap bitmap) {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (imageRef == null || imageRef.get() == null) {
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
                imageRef.get().setImageBitmap(bitmap);
            }
        });
    }

    /**
     * PNG is lossless, so the quality value 100 has no effect. A failed write is only logged, and
     * the bitmap is still returned to the caller.
     */
    private void saveToCache(Bitmap bitmap) {
        try {
            FileOutputStream outputStream = new FileOutputStream(cacheFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            Logger.logInfo(e);
        }
    }

    /**
     * Only a 200 response is decoded; any other code returns null without an exception. Connect
     * and read each time out after 8000 ms, and any Throwable, including decode errors, also gives
     * null.
     */
    private Bitmap downloadBitmap() {
        Logger.logInfo("load image by server");
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            URL _url = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) _url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(8 * 1000);
            connection.setReadTimeout(8 * 1000);
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                is = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(is);
                saveToCache(bitmap);
            }
        } catch (Throwable e) {
            Logger.logInfo(e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.logInfo(e);
                }
            }
        }
        return bitmap;
    }

    private Bitmap loadFromCache() {
        try {
            // decodeFile returns null for a missing or undecodable file, which doWork treats as a
            // cache miss.
            Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
            return bitmap;
        } catch (OutOfMemoryError e) {
            Logger.logInfo(e);
        }
        return null;
    }

    @Override
    protected void doWork() {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        Bitmap bitmap = loadFromCache();
        if (bitmap == null) {
            // A null bitmap from the download is reported through onError.
            ThreadUtil.execute(new Task2() {
                @Override
                protected void doWork() {
                    Bitmap bitmap = downloadBitmap();
                    if (bitmap == null) {
                        if (callback != null) {
                            callback.onError();
                        }
                        return;
                    }
                    showBitmap(bitmap);
                    if (callback != null) {
                        callback.onLoaded(bitmap);
                    }
                }

                @Override
                protected void onError(Throwable e) {

                }

                @Override
                protected void onFinish() {

                }
            });
        } else {
            Logger.logInfo("load image by cache");
            showBitmap(bitmap);
            if (callback != null) {
                callback.onLoaded(bitmap);
            }
        }
    }

    public void load(final ImageView imageView) {
        load(imageView,null);
    }

    /**
     * Each call replaces the callback and view. The task object itself is queued, so calling load
     * twice on one task queues it twice.
     */
    public void load(final ImageView imageView, ImageManager.LoadCallback callback) {
        this.callback = callback;
        imageRef = new SoftReference<ImageView>(imageView);
        ThreadUtil.execute(this);
    }

    /**
     * Covers failures thrown from this task's doWork, such as a bad cache path. Failures inside
     * the inner download task go to its own empty onError.
     */
    @Override
    protected void onError(Throwable e) {
        if (callback != null) {
            callback.onError();
        }
    }

    @Override
    protected void onFinish() {

    }
}
