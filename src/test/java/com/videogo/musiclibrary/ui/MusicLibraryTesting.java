/*
 * Shared Robolectric helpers for reading the library's pager pages the way a user would see them.
 * page finds a page's list by the fragment tag, titles lists the adapter's items, findRow lays the
 * list out so row views exist, and waitFor pumps the main looper until a condition holds or fails
 * the test.
 */
package com.videogo.musiclibrary.ui;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.videogo.musiclibrary.R;
import com.videogo.musiclibrary.resource.MusicResource;

import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Reads the library's pages as a user sees them. */
public class MusicLibraryTesting {

    /** The list of the library's page at this tab position. */
    public static ListView page(FragmentActivity activity, int position) {
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>";
        // before the page exists this returns null and getView throws.
        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.library_pager + ":" + position);
        return fragment.getView().findViewById(R.id.music_list);
    }

    public static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every adapter item is cast to MusicResource, so a list holding anything else throws
            // ClassCastException.
            titles.add(((MusicResource) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** The row view showing this title, after laying the list out. */
    public static View findRow(ListView list, String title) {
        // Measuring and laying out at an exact 480 × 2000 px makes the ListView create its visible
        // row views, even in a test with no window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        int position = titles(list).indexOf(title);
        // getChildAt counts only visible rows, so the adapter position is offset by the first
        // visible one; a title that is missing or off-screen yields null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Runs the main looper, with the loaders' and the server's threads, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds, each advancing the main looper by 100 ms of simulated time and
        // sleeping 20 ms of real time so background threads can progress: about 100 s simulated
        // and 20 s real in total.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // If the condition still fails after the last round, this assertion fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
