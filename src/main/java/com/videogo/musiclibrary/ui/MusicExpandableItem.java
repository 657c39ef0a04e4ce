/*
 * Binds one MusicResource to a row: setMusicRes fills the title, the duration, the cut view's
 * length and the download widgets. Clicks are wired in onFinishInflate, because they need the
 * inflated children, and forwarded to listeners that are set later. The inherited position field
 * names the row in every callback. Opening the row reports its music so the listener can start
 * playing, and closing an open row reports the close.
 */
package com.videogo.musiclibrary.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.videogo.musiclibrary.R;
import com.videogo.musiclibrary.resource.MusicResource;
import com.videogo.musiclibrary.resource.VMMusicListAdapter;
import com.videogo.musiclibrary.ui.expandablelist.VMExpandableLayoutItem;

/**
 * A music row: title, duration and download state in the header; the cut view and the add
 * button below, shown while the row is open.
 */
public class MusicExpandableItem extends VMExpandableLayoutItem {

    private VMMusicListAdapter.OnMusicItemListener itemListener;
    private VMMusicListAdapter.OnMusicDownloadListener downloadListener;
    private MusicResource musicRes;

    public MusicExpandableItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The base row calls this only when an open row is hidden, so a close is reported once per
        // opening.
        setOnExpandableLayoutItemListener(new OnExpandableLayoutItemListener() {
            @Override
            public void onItemClose(VMExpandableLayoutItem item) {
                if (itemListener != null) {
                    itemListener.onMusicItemClose(position);
                }
            }
        });
        findViewById(R.id.add_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onMusicAddBtnClick(position);
                }
            }
        });
        // Shown only in state 1; the press goes to the download listener, not the item listener.
        findViewById(R.id.down_btn_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downloadListener != null) {
                    downloadListener.onDownload();
                }
            }
        });
    }

    public void setOnMusicItemListener(VMMusicListAdapter.OnMusicItemListener listener) {
        itemListener = listener;
        ((VMMusicCutView) findViewById(R.id.music_cut_view)).setOnMusicCutViewListener(listener);
    }

    public void setOnMusicDownloadListener(VMMusicListAdapter.OnMusicDownloadListener listener) {
        downloadListener = listener;
    }

    public void setMusicRes(MusicResource res) {
        musicRes = res;
        ((TextView) findViewById(R.id.music_name)).setText(res.getTitle());
        ((TextView) findViewById(R.id.music_duration)).setText(res.getDurationText());
        ((VMMusicCutView) findViewById(R.id.music_cut_view)).setMusicDuration(res.getDuration());
        // State 2 also shows the stored progress; for example, progress 40 fills the ring 144
        // degrees around.
        setDownloadStatus(res.getDownloadState());
        if (res.getDownloadState() == 2) {
            setDownloading(res.getProgress());
        }
    }

    /** Shows the progress ring at this percentage. */
    public void setDownloading(int progress) {
        // Hides the download button so only the ring shows, whatever state was set before.
        findViewById(R.id.down_btn_container).setVisibility(GONE);
        RoundProgressBar bar = findViewById(R.id.downing_bar);
        bar.setVisibility(VISIBLE);
        bar.setProgress(progress);
    }

    /** 0: ready, 1: not downloaded (download button), 2: downloading (progress ring). */
    public void setDownloadStatus(int state) {
        // State 0 hides both widgets, so a ready row shows no download control.
        findViewById(R.id.down_btn_container).setVisibility(state == 1 ? VISIBLE : GONE);
        findViewById(R.id.downing_bar).setVisibility(state == 2 ? VISIBLE : GONE);
    }

    /** Opening the row tells the listener which music to play. */
    @Override
    public void show() {
        // The content, including the cut view the listener looks up, is made visible before the
        // open is reported.
        super.show();
        // A row with no bound music reports nothing, since there is no url to play.
        if (itemListener != null && musicRes != null) {
            itemListener.onMusicItemOpen(position, musicRes.getUrl(), musicRes.getTitle(), musicRes.getDuration(), this);
        }
    }
}
