/*
 * Shows one page of the music library as an expandable list fed by a SQLite cursor loader, whose
 * query is chosen by the page mode read from the arguments. The adapter and each row's cut view
 * report row events back here. Opening a row stops any current playback and starts a new looping
 * MusicPlayer. Thumb drags narrow that loop, and the add button returns the chosen file and range
 * to the activity's caller. The player, the open row's position and the loop bounds are shared
 * state, and stopMusic clears them on close, pause or add.
 */
package com.videogo.musiclibrary.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.videogo.musiclibrary.R;
import com.videogo.musiclibrary.content.SqliteCursorLoader;
import com.videogo.musiclibrary.helper.MusicDbHelper;
import com.videogo.musiclibrary.helper.MusicPlayer;
import com.videogo.musiclibrary.helper.SyncUris;
import com.videogo.musiclibrary.resource.MusicPagerAdapter;
import com.videogo.musiclibrary.resource.MusicResList;
import com.videogo.musiclibrary.resource.MusicResource;
import com.videogo.musiclibrary.resource.VMMusicListAdapter;
import com.videogo.musiclibrary.ui.expandablelist.VMExpandableLayoutListView;

/**
 * One page of the music library, its "music_mode" a MusicPagerAdapter position: online (every
 * DownloadMusic row), local (the ready ones) or history (those added, newest first). An open row
 * plays its range in a loop; add records the music in history and hands it back to the caller.
 */
public class BaseMusicLibraryFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, VMMusicListAdapter.OnMusicItemListener {

    /** Result extras of the activity: the music file, its title and the chosen range in ms. */
    public static final String EXTRA_MUSIC_PATH = "music_path";
    public static final String EXTRA_MUSIC_TITLE = "music_title";
    public static final String EXTRA_MUSIC_START = "music_start";
    public static final String EXTRA_MUSIC_END = "music_end";

    /**
     * Serves as the loader id as well as the query choice; without arguments it falls back to the
     * online page.
     */
    private int musicMode;
    /**
     * Created once in onCreate and shared by the adapter, the loaders and the history write in
     * onMusicAddBtnClick.
     */
    private SQLiteOpenHelper helper;
    private VMExpandableLayoutListView listView;
    private VMMusicListAdapter adapter;
    private MusicPlayAnimationView playAnimView;
    private MusicPlayer player;
    private VMMusicCutView cutView;
    /**
     * Position of the row whose music is loaded, -1 when none; add uses the cut range only for
     * this row.
     */
    private int openPosition = -1;
    /**
     * Loop range in ms: set to 0..duration when a row opens, then to the thumbs' values after each
     * drag.
     */
    private int loopStart;
    private int loopEnd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        musicMode = getArguments() == null ? MusicPagerAdapter.ONLINE_MUSIC : getArguments().getInt("music_mode");
        helper = createSQLiteHelper();
    }

    /**
     * Overridable hook; the base builds a MusicDbHelper on the fragment's context.
     */
    protected SQLiteOpenHelper createSQLiteHelper() {
        return new MusicDbHelper(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_fragment_library, container, false);
        listView = view.findViewById(R.id.music_list);
        adapter = new VMMusicListAdapter(getContext());
        adapter.setDbHelper(helper);
        adapter.setOnMusicActionListener(this);
        listView.setAdapter(adapter);
        // Only ready rows open: the list asks the adapter's rows for their download state.
        listView.setMusicResManager(new MusicResList() {
            @Override
            public MusicResource getItem(int location) {
                return (MusicResource) adapter.getItem(location);
            }
        });
        playAnimView = new MusicPlayAnimationView(getContext());
        listView.setMusicPlayAnimationView(playAnimView);
        // Paired with unregisterReceiver in onDestroyView, so the registration lasts only as long
        // as the view.
        adapter.registerReceiver(listView);
        // The mode doubles as the loader id, and onCreateLoader picks the query from that id.
        getLoaderManager().initLoader(musicMode, null, this);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page releases the player, so music does not keep looping while the page is
        // paused.
        stopMusic();
    }

    @Override
    public void onDestroyView() {
        adapter.unregisterReceiver(listView);
        super.onDestroyView();
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Local page: DownloadMusic rows with download_state 0, in id order. Every loader here is
        // given SYNC_SIGNAL_URI, the same URI that add notifies after writing history.
        if (id == MusicPagerAdapter.LOCAL_MUSIC) {
            return new SqliteCursorLoader(getContext(), "DownloadMusic", null, "download_state=?", new String[]{"0"},
                    null, "id", SyncUris.SYNC_SIGNAL_URI, helper);
        }
        if (id == MusicPagerAdapter.HISTORY_MUSIC) {
            // History page: the inner join keeps only history paths that still have a
            // DownloadMusic row, newest history id first. Only DownloadMusic columns are returned,
            // so the adapter reads the same columns as on the other pages.
            return new SqliteCursorLoader(getContext(),
                    "HistoryMusic INNER JOIN DownloadMusic ON HistoryMusic._data=DownloadMusic._data",
                    new String[]{"DownloadMusic.*"}, null, null, null, "HistoryMusic.id DESC", SyncUris.SYNC_SIGNAL_URI, helper);
        }
        // Online page, and any other id: every DownloadMusic row in id order.
        return new SqliteCursorLoader(getContext(), "DownloadMusic", null, null, null, null, "id", SyncUris.SYNC_SIGNAL_URI, helper);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader resets, so the list stops reading from the
        // discarded cursor.
        adapter.swapCursor(null);
    }

    @Override
    public void onMusicItemOpen(int position, String url, String title, int duration, ViewGroup parentView) {
        // Releases the previous row's player first, so only one player exists at a time.
        stopMusic();
        openPosition = position;
        // Until a thumb moves, the loop covers the whole music; for example, a 30000 ms track
        // loops over 0..30000.
        loopStart = 0;
        loopEnd = duration;
        player = new MusicPlayer();
        // A duration of 0 or less is passed to MusicPlayer.load as -1.
        player.load(getContext(), url, false, 0, duration > 0 ? duration : -1);
        player.startLoop();
        cutView = parentView.findViewById(R.id.music_cut_view);
        // Resetting the cut view brings it back to the full range, matching loopStart and loopEnd.
        // The pause sign is shown because the music is now playing.
        cutView.reset();
        cutView.setPlayBtnState(false);
    }

    @Override
    public void onMusicCutViewSeekBarChanged(int pos, int seek, boolean left) {
        loopStart = pos;
        loopEnd = seek;
        // With a player, the new range is applied at once, and the button and animation switch to
        // the playing state.
        if (player != null) {
            player.setLoopRange(pos, seek);
            cutView.setPlayBtnState(false);
            playAnimView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMusicCutViewPlayBtnClick() {
        // No row is open, so the button has nothing to control.
        if (player == null) {
            return;
        }
        // Toggles between playing and paused, keeping the button sign and the animation in step
        // with the player.
        if (player.isPlaying()) {
            player.pause();
            cutView.setPlayBtnState(true);
            playAnimView.setVisibility(View.INVISIBLE);
        } else {
            player.startLoop();
            cutView.setPlayBtnState(false);
            playAnimView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMusicAddBtnClick(int position) {
        MusicResource music = (MusicResource) adapter.getItem(position);
        if (music == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_MUSIC_PATH, music.getLocalPath());
        data.putExtra(EXTRA_MUSIC_TITLE, music.getTitle());
        // The cut range applies only when this row is the one playing; any other row returns its
        // whole length, 0..getDuration().
        data.putExtra(EXTRA_MUSIC_START, position == openPosition ? loopStart : 0);
        data.putExtra(EXTRA_MUSIC_END, position == openPosition ? loopEnd : music.getDuration());
        // Stopped only after the extras are filled, because stopMusic sets openPosition to -1 and
        // the range checks above would then fail.
        stopMusic();
        ContentValues values = new ContentValues(1);
        values.put("_data", music.getLocalPath());
        // replace gives the music a new id, so the newest use comes first.
        if (helper.getWritableDatabase().replace("HistoryMusic", null, values) != -1) {
            getContext().getContentResolver().notifyChange(SyncUris.SYNC_SIGNAL_URI, null);
        }
        Activity activity = getActivity();
        // The picked music goes back as a RESULT_OK intent, and the hosting activity then closes.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void onMusicDownBtnClick(int position) {
        // The row's own download listener starts the download service.
    }

    @Override
    public void onMusicItemClose(int position) {
        stopMusic();
    }

    /**
     * Called on open, close, add and pause. It does nothing to a player that does not exist, and
     * playAnimView is null until onCreateView runs.
     */
    private void stopMusic() {
        if (player != null) {
            player.release();
            player = null;
        }
        openPosition = -1;
        if (playAnimView != null) {
            playAnimView.setVisibility(View.INVISIBLE);
        }
    }
}
