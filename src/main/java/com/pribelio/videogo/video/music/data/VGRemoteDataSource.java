/*
 * Brings the music library up to date on a background thread. initDataSource queues one task that
 * seeds the local track and signals SyncUris.SYNC_SIGNAL_URI. Then, when SyncTimeUtil says the
 * last sync is old enough and the network is up, it downloads the material list, inserts tracks
 * whose unique id is new into DownloadMusic and signals again. The sync time is recorded only
 * after a non-empty response was parsed, so an empty reply or an exception leaves the next call to
 * try again.
 */
package com.pribelio.videogo.video.music.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.videogo.base.util.PrefsUtil;
import com.videogo.musiclibrary.helper.NetworkUtil;
import com.videogo.musiclibrary.helper.SyncTimeUtil;
import com.videogo.musiclibrary.helper.SyncUris;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class VGRemoteDataSource {
    private static final boolean DEBUG = true;
    private static final String TAG = "VGRemoteDataSource";
    private static final String SUB_PATH = "/audio/getAudioNewList";
    private static final String REMOTE_MATERIALS_URL = "http://materials.example/Material_library/public/V1/SuperVideo/getGroupAudio";
    /**
     * One worker thread, so tasks from repeated initDataSource calls run one at a time in call
     * order and never overlap on the file copy or the database.
     */
    private static final Executor REQUEST_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Preference file and key handed to SyncTimeUtil for the time of the last sync.
     */
    private static final String PREFERENCE_NAME = "last_load_online_music_time";
    private static final String PREFERENCE_KEY = "new_time";

    public static void initDataSource(final Context context) {
        REQUEST_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // initializing all local materials
                VGLocalDataSource.initDataSource(context);
                // The library's pages may have read the table already: they reload on this signal.
                context.getContentResolver().notifyChange(SyncUris.SYNC_SIGNAL_URI, null);

                if (!SyncTimeUtil.isSyncExpired(context, PREFERENCE_NAME, PREFERENCE_KEY)) {// time not expired, exit
                    return;
                }

                if (!NetworkUtil.isNetworkAvailable(context)) {// network not available, exit
                    return;
                }

                try {
                    // using net helper to connect remote music url, fetch data then parse
                    String jsonString = NetworkUtil.requestString(materialsUrl(context));

                    if (jsonString.length() == 0) {// null response content, exit
                        return;
                    }
                    parseResponse(context, jsonString);
                    // Sent even when the status led to no inserts.
                    context.getContentResolver().notifyChange(SyncUris.SYNC_SIGNAL_URI, null);
                    SyncTimeUtil.recordSyncTime(context, PREFERENCE_NAME, PREFERENCE_KEY);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The "host" setting (preferences "materials_server") takes the place of the list's scheme and
     * host, e.g. "http://127.0.0.1:8080" for a server on this machine.
     */
    private static String materialsUrl(Context context) {
        String host = PrefsUtil.getString2(context, "materials_server", "host");
        return host == null ? REMOTE_MATERIALS_URL : REMOTE_MATERIALS_URL.replace("http://materials.example", host);
    }

    private static void parseResponse(Context context, String jsonString) {
        Gson gson=new Gson();
        VGRemoteMaterialsBean bean=gson.fromJson(jsonString,VGRemoteMaterialsBean.class);
        // Only statuses 1 and 2 lead to inserts; any other status is ignored, yet the sync time is
        // still recorded afterwards.
        if(bean.getStatus()==1||bean.getStatus()==2){
            insertRemoteMaterialsIntoDatabase(context,bean);
        }
    }

    private static void insertRemoteMaterialsIntoDatabase(Context context, VGRemoteMaterialsBean remote) {
        VGMaterialsSQLHelper databaseHelper = new VGMaterialsSQLHelper(context);
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        if (db.isOpen()) {
            Cursor cursor = null;
            try {
                ContentValues values;
                for(VGRemoteMaterialsBean.DataBean dataBean:remote.getData()){
                    // Groups that are null or have no conf entries are skipped.
                    if(dataBean==null||dataBean.getConf()==null||dataBean.getConf().size()<=0)continue;
                    for(VGRemoteMaterialsBean.DataBean.ConfBean conf:dataBean.getConf()){
                        String uniqueId=conf.getUniqid();
                        // A row is added only when no DownloadMusic row has this unique_id, so
                        // repeated syncs add new tracks and leave earlier ones as they are.
                        cursor = db.rawQuery("SELECT "+VGMaterialsSQLHelper.UNIQUE+" FROM " + "DownloadMusic" + " WHERE "+VGMaterialsSQLHelper.UNIQUE+" LIKE ?",new String[]{String.valueOf(uniqueId)});
                        if (cursor != null) {
                            if(cursor.getCount() <=0){
                                values = new ContentValues();
                                values.put(MediaStore.Audio.Media._ID, conf.getMaterial().getId());
                                String name=conf.getMaterial().getName();
                                // Drops the extension after the last dot, e.g. "song.mp3" becomes
                                // "song"; a name whose last dot is its first character is kept
                                // whole.
                                int index=name.lastIndexOf(".");
                                if(index>0){
                                    name=name.substring(0,index);
                                }
                                values.put(MediaStore.Audio.Media.TITLE, name);
                                values.put(MediaStore.Audio.Media.ARTIST,conf.getMaterial().getArtist());
                                values.put(MediaStore.Audio.Media.DATA, conf.getMaterial().getData_url());
                                // The material time is read as whole seconds, e.g. "30" becomes
                                // 30000 ms; a value that is not a number throws and ends the loop.
                                long ms= Integer.parseInt(conf.getMaterial().getTime())*1000L;
                                values.put(MediaStore.Audio.Media.DURATION, ms);
                                values.put(VGMaterialsSQLHelper.UNIQUE,uniqueId);
                                values.put("title_key",conf.getSort_num());//排序
                                db.insert("DownloadMusic", null, values);
                            }
                            cursor.close();
                            cursor = null;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // Closes the cursor left open when an exception came between a query and its
                // close.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        db.close();
    }
}
