/*
 * Exercises the gallery picker's parts against FakeMediaStore, a provider registered under
 * MediaStore.AUTHORITY that answers video queries with three videos in two buckets and thumbnail
 * queries for a single id. GalleryVideoRepository delivers its results through the main looper,
 * which waitFor drives until a callback has filled the test's list. The adapters are shown in bare
 * RecyclerViews that are measured and laid out by hand, so their children exist and can be clicked
 * at once. The tests' own listeners keep each item's selectedIndex in step with picks and
 * removals.
 */
package com.pribelio.videogo.galleryvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pribelio.videogo.R;
import com.pribelio.videogo.galleryvideo.data.GalleryDataCallback;
import com.pribelio.videogo.galleryvideo.data.GalleryVideoRepository;
import com.pribelio.videogo.galleryvideo.data.VGalleryVideoItem;
import com.pribelio.videogo.galleryvideo.data.VideoAlbumCollection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker's parts as VGalleryActivity joins them (its confirm into the editor is tested with
 * VGVideoActivity): videos from a MediaStore with two albums, the grid, the album list, the strip
 * of picked videos and the metadata confirm reads.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryPickerTest {

  /** MediaStore's videos (newest first, as the query asks) and its thumbnails table. */
  public static class FakeMediaStore extends ContentProvider {
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
      // Thumbnail queries pass the video id as the first selection argument; only id 1 has a
      // thumbnail, so other ids get an empty cursor.
      if (uri.equals(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI)) {
        // The cursor takes the caller's projection, so the single path value fits only a
        // one-column projection; addRow throws if the column count differs.
        MatrixCursor thumbs = new MatrixCursor(projection);
        if ("1".equals(args[0])) {
          thumbs.addRow(new Object[] {"/sdcard/thumbs/1.jpg"});
        }
        return thumbs;
      }
      // _ID, DATA, BUCKET_ID, BUCKET_DISPLAY_NAME, DATE_ADDED, DURATION
      MatrixCursor videos = new MatrixCursor(projection);
      // Values follow the column order in the comment above, so the repository's projection must
      // list the columns in that order. Dates 300, 200 and 100 keep the rows newest first;
      // durations are in milliseconds.
      videos.addRow(new Object[] {3, "/sdcard/Movies/trip.mp4", "20", "Movies", 300, 125000});
      videos.addRow(new Object[] {2, "/sdcard/DCIM/Camera/b.mp4", "10", "Camera", 200, 3000});
      videos.addRow(new Object[] {1, "/sdcard/DCIM/Camera/a.mp4", "10", "Camera", 100, 5000});
      return videos;
    }

    /**
     * onCreate returns true so the provider counts as loaded; the write methods do nothing.
     */
    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  private Activity activity;
  /**
   * JUnit makes a new test instance per test, so each test gets its own repository and no loaded
   * state is shared.
   */
  private final GalleryVideoRepository repository = new GalleryVideoRepository();

  @Before
  public void setUp() {
    // Sends every MediaStore query made through the content resolver to FakeMediaStore for this
    // test.
    Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @Test
  public void pickRemoveAndConfirm() {
    final List<VGalleryVideoItem> shown = new ArrayList<>();
    repository.loadItems(null, new GalleryVideoRepository.ItemsCallback() {
      @Override
      public void onItemsLoaded(List<VGalleryVideoItem> items) {
        shown.addAll(items);
      }
    }, activity);
    // The list stays empty until the result is delivered through the main looper, which waitFor
    // idles.
    waitFor(shown);

    // No album chosen yet: the first album, Camera, newest first.
    assertEquals(2, shown.size());
    // b.mp4 is newer than a.mp4, 200 against 100.
    assertEquals("/sdcard/DCIM/Camera/b.mp4", shown.get(0).getPath());

    final GalleryVideoAdapter gridAdapter = new GalleryVideoAdapter();
    final SelectedVideoAdapter selectedAdapter = new SelectedVideoAdapter();
    final List<VGalleryVideoItem> removed = new ArrayList<>();
    // Rebinding the cell at adapterPosition is what refreshes its badge; without notifyItemChanged
    // the grid would keep the old binding.
    gridAdapter.setOnVideoClickListener(new GalleryVideoAdapter.OnVideoClickListener() {
      @Override
      public void onVideoClick(VGalleryVideoItem item) {
        item.selectedIndex++;
        selectedAdapter.addItem(item);
        gridAdapter.notifyItemChanged(item.adapterPosition);
      }
    });
    // Decrementing undoes the click listener's increment, so an item picked and removed is back at
    // 0.
    selectedAdapter.setOnItemRemovedListener(new SelectedVideoAdapter.OnSelectedItemRemovedListener() {
      @Override
      public void onItemRemoved(VGalleryVideoItem item) {
        item.selectedIndex--;
        removed.add(item);
      }
    });
    gridAdapter.setItems(shown);
    // Three columns share the 1080-pixel width set in layout.
    RecyclerView grid = show(gridAdapter, new GridLayoutManager(activity, 3));
    RecyclerView strip = show(selectedAdapter, new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));

    // b.mp4 lasts 3000 ms, shown in minutes and seconds as 00:03.
    assertEquals("00:03", ((TextView) grid.getChildAt(0).findViewById(R.id.video_d)).getText().toString());

    // Pick both, remove the first from the strip, pick it again.
    grid.getChildAt(0).performClick();
    grid.getChildAt(1).performClick();
    // Adding to the strip creates no views until it is laid out again, so this layout is needed
    // before its first child can be clicked.
    layout(strip);
    // The strip holds b then a in pick order; clicking its first child removes b, which is
    // shown.get(0).
    strip.getChildAt(0).performClick();
    assertEquals(1, removed.size());
    assertSame(shown.get(0), removed.get(0));
    // b is picked again and goes to the end of the strip.
    grid.getChildAt(0).performClick();
    // Lays out the grid again so the rebind that notifyItemChanged asked for has run before the
    // badge is read.
    layout(grid);

    assertEquals(2, selectedAdapter.getItemCount());
    assertSame(shown.get(1), selectedAdapter.getItems().get(0));
    // The strip order is now a then b.
    assertSame(shown.get(0), selectedAdapter.getItems().get(1));
    TextView badge = grid.getChildAt(0).findViewById(R.id.video_seleted_num);
    assertEquals(View.VISIBLE, badge.getVisibility());
    // b's selectedIndex went 0, 1, 0, 1 through pick, remove and pick again; the badge reads 1
    // although b sits second in the strip.
    assertEquals("1", badge.getText().toString());

    // Confirm reads each pick's size and rotation; a negative rotation counts as 0.
    String path = shown.get(1).getPath();
    // The shadow keys metadata by path, so loadMetadata must get this same path; picked is the
    // same object as shown.get(1).
    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "-90");
    VGalleryVideoItem picked = selectedAdapter.getItems().get(0);
    VGalleryVideoItem.loadMetadata(picked.getPath(), picked);
    assertEquals(1280f, picked.getVideoWidth(), 0f);
    assertEquals(720f, picked.getVideoHeight(), 0f);
    assertEquals(0, picked.getRotation());

    // Delete all reports every pick.
    selectedAdapter.removeAll();
    assertEquals(0, selectedAdapter.getItemCount());
    assertEquals(3, removed.size());
    assertEquals(0, shown.get(0).selectedIndex);
  }

  @Test
  public void albumListFiltersTheGrid() {
    final List<VideoAlbumCollection<VGalleryVideoItem>> albums = new ArrayList<>();
    // The three videos come back grouped by bucket id: 10 for Camera with two videos, 20 for
    // Movies with one.
    repository.loadAlbums(activity, new GalleryDataCallback() {
      @Override
      public void onLoaded(VideoAlbumCollection<VGalleryVideoItem> albumCollection) {
        albums.add(albumCollection);
      }
    });
    waitFor(albums);

    final List<String> chosen = new ArrayList<>();
    AlbumAdapter albumAdapter = new AlbumAdapter();
    // The adapter gets the whole collection and shows one row per bucket.
    albumAdapter.setAlbumData(albums.get(0));
    albumAdapter.setSelectListener(new AlbumAdapter.AlbumSelectListener() {
      @Override
      public void onAlbumSelected(String bucketId) {
        chosen.add(bucketId);
      }
    });
    RecyclerView list = show(albumAdapter, new LinearLayoutManager(activity));

    // Camera sorts first; its cover is its last video, whose MediaStore thumbnail is found by id.
    assertEquals("Camera", ((TextView) list.getChildAt(0).findViewById(R.id.album_name)).getText().toString());
    assertEquals("2 videos", ((TextView) list.getChildAt(0).findViewById(R.id.album_count)).getText().toString());
    // Index 1 in bucket 10 is a.mp4, id 1, the only id the thumbnail table answers.
    assertEquals("/sdcard/thumbs/1.jpg", albums.get(0).getItems("10").get(1).getThumbnailPath());

    // The second row is Movies, reported by its bucket id.
    list.getChildAt(1).performClick();
    assertEquals("20", chosen.get(0));

    final List<List<VGalleryVideoItem>> shown = new ArrayList<>();
    // With a bucket id the callback has already run when loadItems returns, since the result is
    // read below without waitFor.
    repository.loadItems(chosen.get(0), new GalleryVideoRepository.ItemsCallback() {
      @Override
      public void onItemsLoaded(List<VGalleryVideoItem> items) {
        shown.add(items);
      }
    }, activity);
    assertEquals(1, shown.get(0).size());
    assertEquals("/sdcard/Movies/trip.mp4", shown.get(0).get(0).getPath());
    // The duration is passed through unchanged from the MediaStore row.
    assertEquals(125000, shown.get(0).get(0).getDuration());
  }

  @Test
  public void albumsOpenedWhileTheGridLoadsBothArrive() {
    final List<Object> results = new ArrayList<>();
    // Both loads are started before either has delivered.
    repository.loadItems(null, new GalleryVideoRepository.ItemsCallback() {
      @Override
      public void onItemsLoaded(List<VGalleryVideoItem> items) {
        results.add(items);
      }
    }, activity);
    repository.loadAlbums(activity, new GalleryDataCallback() {
      @Override
      public void onLoaded(VideoAlbumCollection<VGalleryVideoItem> albumCollection) {
        results.add(albumCollection);
      }
    });
    // waitFor returns as soon as one result is in; the extra idle delivers whatever the other load
    // has posted.
    waitFor(results);
    shadowOf(Looper.getMainLooper()).idle();

    // The items arrive first and the album collection second.
    assertEquals(2, results.size());
    // With no album chosen the grid gets Camera's two videos, while the collection holds both
    // buckets.
    assertEquals(2, ((List) results.get(0)).size());
    assertEquals(2, ((VideoAlbumCollection) results.get(1)).getBucketCount());
  }

  /** Runs the main looper until the loader's worker thread has delivered into the list. */
  private static void waitFor(List<?> results) {
    // A wall-clock limit of ten seconds, since the loader works in real time; the 10 ms sleep
    // gives it time between idles.
    long end = System.currentTimeMillis() + 10000;
    while (results.isEmpty() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        // An interruption fails the test instead of being swallowed.
        throw new AssertionError(e);
      }
    }
    assertTrue("nothing loaded", !results.isEmpty());
  }

  private RecyclerView show(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
    RecyclerView view = new RecyclerView(activity);
    view.setLayoutManager(layoutManager);
    view.setAdapter(adapter);
    // Setting the view as content attaches it to the activity's window before it is laid out.
    activity.setContentView(view);
    layout(view);
    return view;
  }

  private static void layout(RecyclerView view) {
    // Exact 1080 by 1920 specs lay the view out without waiting for a window layout pass, so the
    // RecyclerView creates and binds its visible children right away.
    view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 1080, 1920);
  }
}
