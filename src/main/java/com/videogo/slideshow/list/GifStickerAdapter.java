/*
 * Shows GIF stickers in a RecyclerView and drives their downloads. Binding loads each icon with
 * Glide and shows the download button, a progress ring or neither, depending on the sticker's
 * download state. A click marks the sticker as downloading and starts a download service by
 * intent; progress comes back as local broadcasts to DownloadReceiver, which passes each one to
 * every subscribed holder and, on success, writes the file path into Gif_ResourceInfo. The
 * receiver is registered only while the adapter is attached to a RecyclerView, and holders
 * subscribe on click or on reattach while their sticker is still downloading.
 */
package com.videogo.slideshow.list;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.videogo.musiclibrary.helper.AudioLogger;
import com.videogo.musiclibrary.helper.HashUtil;
import com.videogo.musiclibrary.ui.RoundProgressBar;
import com.videogo.slideshow.database.LVGifSQLiteDBHelper;
import com.videogo.slideshow.sticker.Sticker;
import com.videogo.slideshow.util.StoragePathUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.ixtarix.main.R;

public class GifStickerAdapter extends BaseGifAdapter {

    /**
     * Maps each URL to the first position bound for it and is never cleared; broadcasts for a URL
     * reach only the holder at that position, so a duplicate sticker later in the list shows no
     * progress.
     */
    private final Map<String, Integer> positionsByUrl = new HashMap<>();
    private final DownloadReceiver downloadReceiver = new DownloadReceiver();

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return newViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType, boolean hasContent) {
        return inflateHolder(parent, viewType, hasContent);
    }

    @Override
    public void onBindItemHolder(RecyclerView.ViewHolder holder, int position, boolean hasContent) {
        bindItem((GifViewHolder) holder, position, hasContent);
    }

    /**
     * Attach and detach go through registerObserver and unregisterObserver, which also call the
     * base class versions.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        registerObserver((GifViewHolder) holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        unregisterObserver((GifViewHolder) holder);
    }

    public GifViewHolder newViewHolder(View itemView) {
        return new GifViewHolder(itemView, false);
    }

    public GifViewHolder inflateHolder(ViewGroup parent, int viewType, boolean hasContent) {
        final View itemView = View.inflate(parent.getContext(), R.layout.lv_adapter_giphy_item, null);
        return new GifViewHolder(itemView, true);
    }

    public void bindItem(GifViewHolder holder, int position, boolean hasContent) {
        // Skips holders built without content, whose icon is null, and positions outside the data.
        if (!hasContent || getDataCount() <= position || holder.icon == null || position < 0) {
            return;
        }
        Sticker item = (Sticker) getItem(position);
        if (item == null) {
            return;
        }
        // Keeps the first position; a second item with the same URL does not overwrite it.
        if (!positionsByUrl.containsKey(item.getUrl())) { // ignore repeat items
            positionsByUrl.put(item.getUrl(), position);
        }
        com.bumptech.glide.Glide.with(holder.itemView.getContext()).asBitmap().load(item.getIconUrl()).into(holder.icon);
        // 下载状态：0 已下载，1 下载中，2 未下载
        if (item.getDownloadState() == 2) {
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.VISIBLE);
        } else if (item.getDownloadState() == 0) {
            holder.progressBar.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.downloadButton.setVisibility(View.GONE);
        }
    }

    public void registerObserver(GifViewHolder holder) {
        AudioLogger.logInfo("Observer", "register: " + holder.getAdapterPosition());
        super.onViewAttachedToWindow(holder);
        Sticker sticker = (Sticker) getItem(holder.getAdapterPosition());
        // Only a sticker still in state 1 resubscribes, so a holder scrolled back into view
        // mid-download picks up progress again.
        if (sticker != null && sticker.getDownloadState() == 1) {
            downloadReceiver.addObserver(holder);
        }
    }

    public void unregisterObserver(GifViewHolder holder) {
        AudioLogger.logInfo("Observer", "unRegister: " + holder.getAdapterPosition());
        super.onViewDetachedFromWindow(holder);
        Sticker sticker = (Sticker) getItem(holder.getAdapterPosition());
        if (sticker != null && sticker.getDownloadState() == 1) {
            downloadReceiver.removeObserver(holder);
        }
    }

    class GifViewHolder extends BaseViewHolder implements View.OnClickListener, Observer {

        ImageView icon;
        RoundProgressBar progressBar;
        View downloadButton;

        /**
         * Without content no views are looked up, which leaves icon null and makes bindItem return
         * early.
         */
        GifViewHolder(View itemView, boolean hasContent) {
            super(itemView, hasContent);
            if (hasContent) {
                icon = itemView.findViewById(R.id.item_icon);
                downloadButton = itemView.findViewById(R.id.item_download);
                progressBar = itemView.findViewById(R.id.rpb_item_download);
                downloadButton.setOnClickListener(this);
                // 确保宽高统一
                float width = itemView.getResources().getDisplayMetrics().widthPixels -
                        itemView.getResources().getDimension(R.dimen.adapter_gif_item_padding) * 4 * 2;
                // The side is a third of the screen width less eight padding widths; for example
                // 1080 px width and 12 px padding give (1080 - 96) / 3 = 328 px, used for both
                // height and width.
                int radius = (int) (width / 3);
                ViewGroup.LayoutParams params = itemView.findViewById(R.id.card).getLayoutParams();
                params.height = radius;
                params.width = radius;
            }
        }

        @Override
        public void onClick(View v) {
            int index = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, meaning the holder is not bound to an item at the
            // moment.
            if (index == -1) {
                return;
            }
            // Subscribes before the service starts so the first progress broadcast is not missed,
            // and switches the row to its progress ring at once.
            downloadReceiver.addObserver(this);
            v.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            Sticker sticker = (Sticker) getItem(index);
            if (index < getDataCount() && sticker != null) {
                // 标记为下载状态
                sticker.setDownloadState(1);
                // Setting the package limits the intent to this app; the service receives url,
                // fileDir, fileName and, when a file already exists, offset.
                Intent intent = new Intent("picsjoin.intent.action.DOWNLOAD");
                intent.setPackage(v.getContext().getPackageName());
                intent.putExtra("url", sticker.getUrl());
                String fileDir = StoragePathUtil.getSubDir(v.getContext(), "GIPHY");
                if (fileDir == null) {
                    Toast.makeText(v.getContext(), "SDCard is unavailable", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent.putExtra("fileDir", fileDir);
                intent.putExtra("fileName", sticker.getName());
                File tempFile = new File(fileDir, sticker.getName());
                if (tempFile.exists()) {
                    // offset is the current length of a file already at the target path, e.g. 4096
                    // for a 4096-byte partial file.
                    intent.putExtra("offset", tempFile.length());
                }
                v.getContext().startService(intent);
            }
        }

        @Override
        public void update(Observable observable, Object data) {

            AudioLogger.logInfo("Receiver", getAdapterPosition() + " update");

            Intent intent = (Intent) data;
            String url = intent.getStringExtra("url");

            int progress = intent.getIntExtra("progress", 0);
            boolean isDownloadSuccess = intent.getBooleanExtra("state", false);
            if (progressBar == null) {
                return;
            }
            // ignore repeat items
            if (!positionsByUrl.containsKey(url)
                    || positionsByUrl.get(url) != getAdapterPosition()) {
                return;
            }
            if (progress < 0) {
                downloadReceiver.removeObserver(this);
                Sticker failed = (Sticker) getItem(getAdapterPosition());
                if (failed != null) {
                    failed.setDownloadState(2);
                }
                progressBar.setVisibility(View.GONE);
                if (downloadButton != null) {
                    downloadButton.setVisibility(View.VISIBLE);
                }
                return;
            }

            Sticker item = (Sticker) getItem(getAdapterPosition());
            if (item == null) {
                return;
            }
            if (!isDownloadSuccess) {
                item.setDownloadState(1);
                downloadButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            } else {
                downloadReceiver.removeObserver(this);

                String fileDir = intent.getStringExtra("fileDir");
                if (TextUtils.isEmpty(fileDir)) {
                    return;
                }
                String fileName = intent.getStringExtra("fileName");
                if (TextUtils.isEmpty(fileName)) {
                    // Falls back to the MD5 of the URL, the same name DownloadReceiver uses, so
                    // the holder's path and the stored row agree.
                    fileName = HashUtil.md5(url);
                }
                item.setFilePath(new File(fileDir, fileName).getAbsolutePath());
                item.setDownloadState(0);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registered on each attach and removed on detach, so broadcasts arriving while detached
        // are dropped.
        IntentFilter filter = new IntentFilter("picsjoin.intent.action.UPDATE_PROGRESS");
        LocalBroadcastManager
                .getInstance(recyclerView.getContext())
                .registerReceiver(downloadReceiver, filter);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        LocalBroadcastManager.getInstance(recyclerView.getContext())
                .unregisterReceiver(downloadReceiver);
    }

    private class DownloadReceiver extends BroadcastReceiver {

        private final Observable observable = new ProgressObservable();

        public void addObserver(Observer observer) {
            this.observable.addObserver(observer);
        }

        public void removeObserver(Observer observer) {
            this.observable.deleteObserver(observer);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AudioLogger.logInfo("Receiver", "receive update broadcast.");
            if (intent == null) {
                return;
            }
            // Observers are notified before any filtering; java.util.Observable notifies from a
            // snapshot of its list, so holders may remove themselves during the call.
            observable.notifyObservers(intent);
            String url = intent.getStringExtra("url");
            if (url == null) {
                return;
            }
            boolean isDownloadSuccess = intent.getBooleanExtra("state", false);
            // Only a finished download updates the database; plain progress broadcasts stop here.
            if (!isDownloadSuccess) {
                return;
            }
            String fileDir = intent.getStringExtra("fileDir");
            if (TextUtils.isEmpty(fileDir)) {
                return;
            }
            String fileName = intent.getStringExtra("fileName");
            if (TextUtils.isEmpty(fileName)) {
                fileName = HashUtil.md5(url);
            }
            File tempFile = new File(fileDir, fileName);
            SQLiteDatabase db = LVGifSQLiteDBHelper.getInstance(context).getWritableDatabase();
            if (!db.isOpen()) {
                return;
            }
            // Rows are matched by title equal to the file name; a match is updated, otherwise a
            // new row is inserted holding only title, _data and download_state 0.
            Cursor cursor = db.rawQuery("SELECT * FROM Gif_ResourceInfo WHERE title = ?", new String[]{fileName});
            try {
                ContentValues values = new ContentValues();
                values.put("title", fileName);
                values.put("_data", tempFile.getAbsolutePath());
                values.put("download_state", 0);

                if (cursor != null && cursor.getCount() > 0) {
                    db.update("Gif_ResourceInfo",
                            values,
                            "(title=?)",
                            new String[]{fileName});
                } else {
                    db.insert("Gif_ResourceInfo", null, values);
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.close();
            }
            // Sent after the write so observers of this URI see the new file path.
            context.getContentResolver().notifyChange(LVGifSQLiteDBHelper.SYNC_ONLINE_GIF_SIGNAL_URI, null);
        }

        private class ProgressObservable extends Observable {
            @Override
            public void notifyObservers(Object data) {
                // setChanged is required because Observable.notifyObservers does nothing unless
                // the changed flag is set; setting it here makes every call notify.
                setChanged();
                super.notifyObservers(data);
            }
        }
    }
}
