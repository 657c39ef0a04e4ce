/*
 * Fills the Gif_ResourceInfo table from two sources: a JSON asset bundled with the app, copied in
 * only while the table is empty, and an online sticker list fetched on a single background thread.
 * init runs the asset step synchronously on the caller's thread and then queues the online step.
 * The online step is skipped unless the stored sync interval has expired and a network is
 * available. Its response goes through parseResponse, which merges rows by _uuid and then notifies
 * observers of SYNC_ONLINE_GIF_SIGNAL_URI, and the sync time is recorded only after parseResponse
 * succeeds.
 */
package com.videogo.slideshow.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.videogo.musiclibrary.helper.AudioLogger;
import com.videogo.musiclibrary.helper.NetworkUtil;
import com.videogo.musiclibrary.helper.SyncTimeUtil;
import com.videogo.slideshow.config.DownloadConfig;
import com.videogo.slideshow.util.MaterialUrlBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Gif 数据库管理类。目前实现本地和网络数据的插入及本地预设值赋值
 */
public class LVGifLibrary implements datInterface{

    private static final String TAG = "LVGifLibrary";
    private static final String ONLINE_URL =
            "http://s1.materials.example/public/material/stickers/getGifStickersList";
    private static final String SUB_PATH = "/stickers/getGifStickersList";
    private final static String PREFERENCE_NAME = "last_load_online_gif_time";
    private final static String PREFERENCE_KEY = "new_time";
    /**
     * One worker thread, so online requests queued by repeated init or initOnlineResource calls
     * run one after another, never in parallel.
     */
    private static final Executor REQUEST_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * 初始化本地预设值及远端请求
     */
    public static void init(Context context) {
        initLocalResource(context);
        initOnlineResource(context);
    }

    /**
     * 初始化插入通过JSON预设的本地数据
     */
    private static void initLocalResource(Context context) {
        try {
            InputStream inputStream = context.getAssets().open("gif/native_gif.json");
            InputStreamReader reader = new InputStreamReader(inputStream);
            LVGifResourceBean bean = new Gson().fromJson(reader, LVGifResourceBean.class);
            // Set from the asset's count before the database is opened, so it takes effect even
            // when the table is already filled or the database is not open.
            DownloadConfig.visibleCount = bean.getCount();

            SQLiteDatabase db = LVGifSQLiteDBHelper.getInstance(context).getWritableDatabase();
            if (!db.isOpen()) {
                return;
            }

            ContentValues values = new ContentValues();
            Cursor cursor = null;

            try {
                cursor = db.query(
                        "Gif_ResourceInfo",
                        null,
                        null,
                        null,
                        null,
                        null,
                        null
                );

                // Seeds only when the query returns no rows, so the asset is copied once into an
                // empty table and later runs leave existing rows alone. Reusing one ContentValues
                // works because each pass overwrites all six keys.
                if (cursor == null || !cursor.moveToFirst()) {
                    for (LVGifResourceBean.DataBean item : bean.getData()) {
                        values.put("_id", item.getId());
                        values.put("title", item.getName());
                        values.put("_data", item.getUrl());
                        // State 0 matches the value GifStickerAdapter treats as already
                        // downloaded.
                        values.put("download_state", 0);
                        values.put("file_type", 0);
                        db.insert("Gif_ResourceInfo", null, values);
                    }
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            db.close();
        } catch (IOException e) {
            // A missing or unreadable asset is only logged; no rows are seeded and visibleCount
            // keeps its previous value.
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * 远端GIF信息请求
     */
    public static void initOnlineResource(final Context context) {
        REQUEST_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                //先验证同步间隔及当前网络是否可用
                if (!SyncTimeUtil.isSyncExpired(context, PREFERENCE_NAME, PREFERENCE_KEY)
                        || !NetworkUtil.isNetworkAvailable(context)) {
                    return;
                }

                try {
                    String request = NetworkUtil.requestString(MaterialUrlBuilder.buildMaterialUrl(
                            SUB_PATH,
                            context
                    ));
                    // An empty or null body counts as a failed sync: nothing is parsed and the
                    // sync time is not recorded, so the next call tries again.
                    if (TextUtils.isEmpty(request)) {
                        return;
                    }

                    AudioLogger.logInfo(TAG, request);

                    // Only a successful merge stamps the sync time, so a rejected response does
                    // not reset the interval.
                    if (LVGifLibrary.parseResponse(context, request)) {
                        //更新同步成功的时间
                        SyncTimeUtil.recordSyncTime(context, PREFERENCE_NAME, PREFERENCE_KEY);
                    }
                } catch (Exception e) {
                    // Any exception from the request or from parsing ends up here and leaves the
                    // sync time unrecorded.
                    ThrowableExtension.printStackTrace(e);
                }

            }
        });
    }

    /**
     * 在网络请求场景下统一处理返回逻辑
     *
     * @param context  Context
     * @param response 请求网络返回的string类型的数据
     * @return 请求是否成功
     */
    public static synchronized boolean parseResponse(Context context, String response) {
        // Being static synchronized, this locks on the class, so two callers cannot merge into the
        // table at the same time.
        LVPicsjoinGifBean gifBean = new Gson().fromJson(response, LVPicsjoinGifBean.class);
        // Success needs status 1 and at least one sticker; status 0, a missing list or an empty
        // list all return false without touching the database.
        if (gifBean == null || gifBean.getStatus() != 1 || gifBean.getGif_stickers_data() == null || gifBean.getGif_stickers_data().size() <= 0) {
            return false;
        }

        insertOnlineGifInfoIntoDatabase(context, gifBean);
        // Sent after the merge whether or not any row changed, so observers of this URI reload
        // after every accepted response.
        context.getContentResolver().notifyChange(LVGifSQLiteDBHelper.SYNC_ONLINE_GIF_SIGNAL_URI, null);
        return true;
    }

    /**
     * 将网络GIF数据插入到数据库里，针对已有数据进行检查，如果发现数据库里已经有此无素，需要进行更新操作
     */
    private static void insertOnlineGifInfoIntoDatabase(Context context, LVPicsjoinGifBean gifBean) {
        // Merges each sticker by _uuid. Example: uuid absent and valid "1" inserts a full row;
        // uuid present and valid "0" deletes it; uuid present, valid nonzero and a different url
        // updates only url. An absent uuid with valid "0" is skipped, and a present one with the
        // same url is left alone.
        SQLiteDatabase db = LVGifSQLiteDBHelper.getInstance(context).getWritableDatabase();
        if (!db.isOpen()) {
            return;
        }

        // Reused for every insert; each insert puts the same nine keys, so no value from an
        // earlier sticker survives.
        ContentValues values = new ContentValues();
        boolean needDelete = false;

        for (LVPicsjoinGifBean.GifStickersDataBean gBean : gifBean.getGif_stickers_data()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT * FROM Gif_ResourceInfo WHERE _uuid = ?", new String[]{gBean.getUuid()});
                if (cursor != null) {
                    // valid, group_sort and addtime must be integer strings; a non-numeric value
                    // throws NumberFormatException, caught below, so that one sticker is skipped
                    // and the loop goes on.
                    if (cursor.getCount() <= 0 && Integer.parseInt(gBean.getValid()) != 0) {
                        values.put("title", gBean.getName());
                        values.put("url", gBean.getUrl());
                        values.put("icon_url", gBean.getIcon_url());
                        values.put("_group", gBean.getGroup());
                        values.put("group_sort", Integer.parseInt(gBean.getGroup_sort()));
                        values.put("add_time", Integer.parseInt(gBean.getAddtime()));
                        values.put("valid", Integer.parseInt(gBean.getValid()));
                        values.put("_uuid", gBean.getUuid());
                        values.put("image_url", gBean.getImage_url());
                        db.insert("Gif_ResourceInfo", null, values);
                    } else if (cursor.getCount() > 0 && Integer.parseInt(gBean.getValid()) == 0) {
                        db.delete("Gif_ResourceInfo",
                                "(_uuid=?)",
                                new String[]{gBean.getUuid()});
                        needDelete = true;
                    } else if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        String url = cursor.getString(cursor.getColumnIndex("url"));
                        // TextUtils.equals treats two nulls as equal, so a null url on both sides
                        // causes no update.
                        if (!TextUtils.equals(url, gBean.getUrl())) {
                            ContentValues update = new ContentValues(1);
                            update.put("url", gBean.getUrl());
                            db.update("Gif_ResourceInfo",
                                    update,
                                    "(_uuid=?)",
                                    new String[]{gBean.getUuid()});
                        }
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // VACUUM runs only if at least one row was deleted, to shrink the database file after
        // removals.
        if (needDelete) {
            db.execSQL("VACUUM");
        }

        db.close();
    }

    @Override
    public void test() {

    }

    @Override
    public void test(String url) {

    }

    @Override
    public void setSelf() {

    }

    @Override
    public void setSelf(datInterface self) {

    }

    @Override
    public datInterface getSelf() {
        return null;
    }
}
