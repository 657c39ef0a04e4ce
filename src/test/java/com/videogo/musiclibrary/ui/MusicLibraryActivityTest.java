/*
 * Walks through a music library session under Robolectric. The tune Lukewarm_Banjo is opened to
 * play it, its end is trimmed to 5 s by dragging on the cut view, playback is paused, and the tune
 * is added. The test checks the result the activity returns, then opens the library again to find
 * the tune on its history page. Every MediaPlayer the app creates is captured, so the test can
 * read the player's position and state.
 */
package com.videogo.musiclibrary.ui;

import static com.videogo.musiclibrary.ui.MusicLibraryTesting.findRow;
import static com.videogo.musiclibrary.ui.MusicLibraryTesting.page;
import static com.videogo.musiclibrary.ui.MusicLibraryTesting.titles;
import static com.videogo.musiclibrary.ui.MusicLibraryTesting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.pribelio.videogo.video.music.ui.VGroupMusicLibraryActivity;
import com.videogo.base.util.PrefsUtil;
import com.videogo.musiclibrary.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicLibraryActivityTest {

    /**
     * Players in creation order; the last one is the player the row started.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // The online list was fetched just now, so no request goes out.
        PrefsUtil.saveString(RuntimeEnvironment.getApplication(), "last_load_online_music_time", "new_time",
                String.valueOf(System.currentTimeMillis()));
        // Every source reports a 14,000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(14000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void playTrimAndAddThenFindInHistory() throws Exception {
        VGroupMusicLibraryActivity activity = Robolectric.buildActivity(VGroupMusicLibraryActivity.class).setup().get();
        ListView local = page(activity, 1);
        // The local list fills in asynchronously, so the test waits until the tune appears.
        waitFor(() -> titles(local).contains("Lukewarm_Banjo"));

        // Opening the row plays the tune.
        int position = titles(local).indexOf("Lukewarm_Banjo");
        // performItemClick needs both the row view and its adapter position, so both are looked up
        // by title.
        local.performItemClick(findRow(local, "Lukewarm_Banjo"), position, 0);
        ShadowLooper.idleMainLooper();
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());

        // Dragging the end thumb to 5 s plays 0..5 s in a loop.
        VMMusicCutView cutView = findRow(local, "Lukewarm_Banjo").findViewById(R.id.music_cut_view);
        // xForTime turns a time in ms into an x position on the cut view, so this drags the end
        // thumb from the 14 s end back to 5 s.
        drag(cutView, cutView.xForTime(14000), cutView.xForTime(5000));
        // After 4.5 s of looper time, playback of the 0..5 s range has passed 4 s.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(4500));
        assertTrue(player.getCurrentPosition() >= 4000);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(700));
        // At 5.2 s in total the position is below 1 s, so playback has looped back to the start
        // instead of going past 5 s.
        assertTrue(player.getCurrentPosition() < 1000);

        // The play button pauses it.
        drag(cutView, 1, 1);
        // The drag(cutView, 1, 1) just above sends down, move and up all at x = 1, a touch with no
        // movement, and the player must now be paused.
        assertTrue(!player.isPlaying());

        findRow(local, "Lukewarm_Banjo").findViewById(R.id.add_btn).performClick();
        Intent result = Shadows.shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        String path = result.getStringExtra(BaseMusicLibraryFragment.EXTRA_MUSIC_PATH);
        assertTrue(new File(path).isFile());
        assertEquals(0, result.getIntExtra(BaseMusicLibraryFragment.EXTRA_MUSIC_START, -1));
        // The end time must be 5000 within 20 ms.
        assertEquals(5000, result.getIntExtra(BaseMusicLibraryFragment.EXTRA_MUSIC_END, -1), 20);

        // Reopened, the library lists it under history.
        MusicLibraryActivity library = Robolectric.buildActivity(MusicLibraryActivity.class).setup().get();
        // The third page is made current without animation, and the looper is idled so the pager
        // can attach that page before it is read.
        library.<android.support.v4.view.ViewPager>findViewById(R.id.library_pager).setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        ListView history = page(library, 2);
        waitFor(() -> titles(history).contains("Lukewarm_Banjo"));
    }

    /**
     * Sends down, then a move to the midpoint 50 ms later, then up at the target 100 ms after
     * down, all at the view's vertical centre.
     */
    private static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }
}
