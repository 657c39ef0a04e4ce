/*
 * Backs the music list with a database cursor and adds download handling to each row on top of
 * BaseMusicListAdapter. getItem turns a cursor row into a MusicResource and caches it by position;
 * getView gives each row a ViewHolder that starts downloads through a service intent and follows
 * progress. Progress broadcasts reach UpdateBroadcastReceiver: on completion it marks the entry
 * ready in the DownloadMusic table, then after one second on the main thread hands the intent to
 * every registered holder. Callers set the item listener and database helper before rows are
 * bound, and pair registerReceiver with unregisterReceiver.
 */
package com.videogo.musiclibrary.resource;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.videogo.musiclibrary.R;
import com.videogo.musiclibrary.helper.HashUtil;
import com.videogo.musiclibrary.helper.SyncUris;
import com.videogo.musiclibrary.ui.MusicExpandableItem;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class VMMusicListAdapter extends BaseMusicListAdapter {
    public interface OnMusicDownloadListener{
        void onDownload();
    }

    public interface OnMusicItemListener extends OnMusicActionListener{
        void onMusicItemOpen(int position, String url, String title, int duration, ViewGroup parentView);
    }

    /**
     * One per inflated row view, stored as its tag; getView rewrites position on each bind, so
     * download taps and progress updates refer to the entry the row now shows.
     */
    class ViewHolder implements OnMusicDownloadListener, Observer{
        ViewHolder(View view){
            this.row = (MusicExpandableItem) view.findViewById(R.id.row);
            // The item listener is read once here, so rows inflated before
            // setOnMusicActionListener keep the value from that time.
            this.row.setOnMusicItemListener(VMMusicListAdapter.this.itemListener);
            this.row.setOnMusicDownloadListener(this);
        }

        private int position;
        private MusicExpandableItem row;

        @Override
        public void onDownload() {
            MusicResource resource = (MusicResource) VMMusicListAdapter.this.getItem(position);
            if (resource != null){
                // Only entries in state 1 start a download, so taps on a ready entry or during a
                // download do nothing.
                if (resource.getDownloadState() != 1){
                    return;
                }
                resource.setDownloadState(2);
                row.setDownloading(0);
                Intent intent = new Intent("picsjoin.intent.action.DOWNLOAD");
                intent.setPackage(VMMusicListAdapter.this.getContext().getPackageName());
                intent.putExtra("url", resource.getUrl());
                File fileDir = VMMusicListAdapter.this.getContext().getExternalFilesDir(null);
                if (fileDir != null && fileDir.exists()) {
                    intent.putExtra("fileDir", fileDir.getAbsolutePath());
                }
                // A file already stored under the hashed url name passes its length as offset:
                // 300000 bytes on disk sends offset 300000.
                File file = new File(VMMusicListAdapter.this.getContext().getExternalFilesDir(null), HashUtil.md5(resource.getUrl()));
                if (file.exists()){
                    intent.putExtra("offset", file.length());
                }
                VMMusicListAdapter.this.getContext().startService(intent);
            }
        }

        @Override
        public void update(Observable observable, Object data) {
            MusicResource resource = (MusicResource) VMMusicListAdapter.this.getItem(position);
            if (resource != null){
                Intent intent = (Intent) data;
                String url = intent.getStringExtra("url");
                // Every holder receives every broadcast, so this check drops intents meant for
                // other entries.
                if (!TextUtils.equals(resource.getUrl(),url)){
                    return;
                }
                int progress = intent.getIntExtra("progress", 0);
                // -1 returns the entry to state 1, so onDownload can start it again.
                if (progress == -1){
                    resource.setDownloadState(1);
                    row.setDownloadStatus(1);
                    return;
                }
                row.setDownloading(progress);
                // Without the completion flag the entry stays downloading; with it, the path is
                // rebuilt from fileDir and fileName, the name defaulting to the hashed url, and
                // the entry becomes ready.
                if (!intent.getBooleanExtra("state", false)){
                    resource.setDownloadState(2);
                }else{
                    String fileDir = intent.getStringExtra("fileDir");
                    if (TextUtils.isEmpty(fileDir)){
                        return;
                    }
                    String fileName = intent.getStringExtra("fileName");
                    if (TextUtils.isEmpty(fileName)){
                        fileName = HashUtil.md5(url);
                    }
                    File file = new File(fileDir, fileName);
                    resource.setLocalPath(file.getAbsolutePath());
                    resource.setDownloadState(0);
                    row.setDownloadStatus(0);
                }
            }
        }
    }


    private SQLiteOpenHelper dbHelper;

    /**
     * Built entries, indexed by cursor position and replaced when a cursor with rows is swapped
     * in.
     */
    private MusicResource[] resources;

    public void setDbHelper(SQLiteOpenHelper dbHelper){
        this.dbHelper = dbHelper;
    }

    private OnMusicItemListener itemListener;

    private Cursor cursor;

    public VMMusicListAdapter(Context context) {
        super(context);
    }

    /**
     * swapCursor returns null when the cursor is unchanged, so the cursor in use is never closed
     * here; only a replaced one is.
     */
    public void changeCursor(Cursor cursor){
        Cursor old = swapCursor(cursor);
        if (old != null){
            old.close();
        }
    }

    /**
     * Returns the previous cursor still open for the caller to close, or null when the same cursor
     * is passed again.
     */
    public Cursor swapCursor(Cursor cursor){
        if (this.cursor == cursor){
            return null;
        }
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;
        if (this.cursor != null && this.cursor.getCount() >  0){
            resources = new MusicResource[this.cursor.getCount()];
        }
        notifyDataSetChanged();
        return oldCursor;
    }

    @Override
    public int getCount() {
        if (cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    protected boolean hasMusicList(){
        return cursor != null;
    }

    @Override
    public Object getItem(int position) {
        // A cached entry is returned first; otherwise the row is read from the cursor, which moves
        // the cursor to that position.
        if (resources != null && position < resources.length && resources[position]!=null){
            return resources[position];
        }
        if (cursor != null && cursor.moveToPosition(position)){
            MusicResource mr = new MusicResource();
            mr.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            mr.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
            mr.setLocalPath(cursor.getString(cursor.getColumnIndex("_data")));
            // Local entries use their file path as url
            mr.setUrl(mr.getLocalPath());
            mr.setSource(MusicResource.Source.LOCAL_SD);
            mr.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
            mr.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
            // Tables without a download_state column give ready entries (0).
            if (cursor.getColumnIndex("download_state") == -1){
                mr.setDownloadState(0);
            }else{
                mr.setDownloadState(cursor.getInt(cursor.getColumnIndex("download_state")));
            }
            resources[position] = mr;
            return mr;
        }
        return null;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parentView) {
        if (getContext() == null){
            return null;
        }
        if (!hasMusicList()){
            return null;
        }
        // A new row gets a holder as its tag; a recycled row first removes its holder from the
        // observers, so the holder is registered once, after its position is updated.
        if (view == null){
            view = LayoutInflater.from(getContext()).inflate(R.layout.vm_expandable_list_row, parentView, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            ViewHolder holder = (ViewHolder) view.getTag();
            unregisterHolder(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.position = position;
        MusicResource resource = (MusicResource) getItem(position);
        if (resource != null){
            holder.row.position = position;
            holder.row.setMusicRes(resource);
        }
        registerHolder(holder);
        return view;
    }

    /**
     * This listener becomes both the base action listener and the one handed to each row in
     * ViewHolder.
     */
    public void setOnMusicActionListener(OnMusicItemListener listener){
        super.setOnMusicActionListener(listener);
        itemListener = listener;
    }

    private final UpdateBroadcastReceiver receiver = new UpdateBroadcastReceiver();

    public void registerHolder(ViewHolder holder){
        receiver.addObserver(holder);
    }

    public void unregisterHolder(ViewHolder holder){
        receiver.deleteObserver(holder);
    }

    /**
     * Holders receive no progress until this registers the receiver with the application context's
     * LocalBroadcastManager.
     */
    public void registerReceiver(AdapterView listView){
        IntentFilter filter = new IntentFilter("picsjoin.intent.action.UPDATE_PROGRESS");
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).registerReceiver(receiver,filter);
        }
    }

    public void unregisterReceiver(AdapterView listView){
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext().getApplicationContext()).unregisterReceiver(receiver);
        }
    }

    public class UpdateBroadcastReceiver extends BroadcastReceiver {
        /**
         * java.util.Observable notifies only while marked changed, so each call marks it first;
         * otherwise the broadcast would reach no observer.
         */
        private class ChangeNotifier extends Observable{
            public void notifyObservers(Object data) {
                setChanged();
                super.notifyObservers(data);
            }
        }

        private final Observable observable = new ChangeNotifier();

        public void addObserver(Observer o) {
            observable.addObserver(o);
        }

        public void deleteObserver(Observer o) {
            observable.deleteObserver(o);
        }

        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent == null){
                return;
            }

            String url = intent.getStringExtra("url");
            if (url == null){
                return;
            }
            boolean state = intent.getBooleanExtra("state", false);
            synchronized (this) {
                // On completion, the DownloadMusic row whose _data still holds the url and is not
                // yet ready becomes ready, with _data pointing at the hashed file; a changed row
                // signals SYNC_SIGNAL_URI. dbHelper must be set before this runs.
                if (state) {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    if (db.isOpen()) {
                        ContentValues cv = new ContentValues(2);
                        cv.put("download_state", 0);
                        cv.put("_data", new File(VMMusicListAdapter.this.getContext().getExternalFilesDir(null), HashUtil.md5(url)).getAbsolutePath());
                        int count = db.update("DownloadMusic",
                                cv,
                                "((download_state!=?) AND (_data=?))",
                                new String[]{String.valueOf(0), url});
                        if (count > 0) {
                            VMMusicListAdapter.this.getContext().getContentResolver().notifyChange(SyncUris.SYNC_SIGNAL_URI, null);
                        }
                        db.close();
                    }
                }
                // Observers update row views, so the intent reaches them on the main looper 1000
                // ms after it is received.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        observable.notifyObservers(intent);
                    }
                }, 1000);
            }
        }
    }
}
