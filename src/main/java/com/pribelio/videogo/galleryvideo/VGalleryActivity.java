/*
 * Screen for picking videos from the device gallery. A three-column grid shows one album's videos,
 * a drop-down list switches albums, and a horizontal strip holds the picks. Tapping a grid video
 * adds it to the strip and bumps its selectedIndex. Removing it from the strip lowers that count.
 * Confirm copies the picks into the static selectedItems and loads each item's metadata on a
 * worker thread. Back on the UI thread, it either returns RESULT_OK to the caller that set
 * "from_editor" or opens VGVideoActivity, then finishes.
 */
package com.pribelio.videogo.galleryvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pribelio.videogo.R;
import com.pribelio.videogo.baseutils.BaseActivity;
import com.pribelio.videogo.galleryvideo.data.GalleryDataCallback;
import com.pribelio.videogo.galleryvideo.data.GalleryVideoRepository;
import com.pribelio.videogo.galleryvideo.data.VGalleryVideoItem;
import com.pribelio.videogo.galleryvideo.data.VideoAlbumCollection;
import com.pribelio.videogo.video.VGVideoActivity;
import com.videogo.base.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class VGalleryActivity extends BaseActivity
        implements View.OnClickListener, AlbumAdapter.AlbumSelectListener,
        SelectedVideoAdapter.OnSelectedItemRemovedListener, GalleryVideoAdapter.OnVideoClickListener {

    /**
     * Static, so it outlives this activity and other classes can read it. confirmSelection appends
     * to it and does not clear it.
     */
    public static final List<VGalleryVideoItem> selectedItems = new ArrayList<>();

    /**
     * True when the launching intent carries a non-empty "from_editor" extra.
     */
    private boolean fromEditor = false;

    /**
     * Set on the first confirm so repeated taps do not start more worker threads. It is never
     * reset because the activity then finishes.
     */
    private boolean confirming = false;


    private GalleryVideoRepository videoLoader;

    private RecyclerView videoGrid;
    private GalleryVideoAdapter videoGridAdapter;

    private RecyclerView selectedGrid;
    private SelectedVideoAdapter selectedAdapter;

    private ImageView albumSelector;
    private RecyclerView albumList;
    private TextView albumNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vg_layout_video_gallery);
        // The repository must exist before initViews, because initVideoGrid loads the first album
        // through it.
        videoLoader = new GalleryVideoRepository();

        initViews();

        fromEditor= !TextUtils.isEmpty(getIntent().getStringExtra("from_editor"));

    }

    private void initViews() {

        videoGrid = (RecyclerView) findViewById(R.id.videosView);
        albumNameView = (TextView) findViewById(R.id.video_album_name);
        albumSelector = (ImageView) findViewById(R.id.video_select_row);
        albumSelector.setOnClickListener(this);

        initVideoGrid();

        selectedGrid = (RecyclerView) findViewById(R.id.selected_videos);
        initSelectedGrid();

        findViewById(R.id.videoalbumIcon).setOnClickListener(this);
        findViewById(R.id.video_btn_confirm).setOnClickListener(this);
        findViewById(R.id.video_delete_all).setOnClickListener(this);
    }

    private void initSelectedGrid() {

        selectedAdapter = new SelectedVideoAdapter();
        selectedAdapter.setOnItemRemovedListener(this);

        // A span count of 1 with horizontal orientation lays the picks out in a single scrolling
        // row.
        selectedGrid.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false));
        selectedGrid.addItemDecoration(new GridSpacingDecoration(DisplayUtil.dp2px(this, 3.0F)));
        selectedGrid.setAdapter(selectedAdapter);

    }

    private void initVideoGrid() {

        videoGridAdapter = new GalleryVideoAdapter();
        videoGridAdapter.setOnVideoClickListener(this);

        videoGrid.setLayoutManager(new GridLayoutManager(this, 3));
        videoGrid.addItemDecoration(new GridSpacingDecoration(DisplayUtil.dp2px(this, 3.0F)));
        videoGrid.setAdapter(videoGridAdapter);

        // The first load passes a null bucket id to the repository.
        onAlbumSelected(null);
    }

    private void showAlbumList() {
        // The album list and its adapter are built only on first open, and albums are loaded only
        // once. Later opens just show the existing list.
        if (albumList == null) {
            albumList = (RecyclerView) findViewById(R.id.albumView);
            albumList.setLayoutManager(new LinearLayoutManager(this));

            final AlbumAdapter albumAdapter = new AlbumAdapter();
            if (videoLoader != null) {
                videoLoader.loadAlbums(this, new GalleryDataCallback() {
                    @Override
                    public void onLoaded(VideoAlbumCollection result) {
                        albumAdapter.setAlbumData(result);
                    }
                });
            }

            albumAdapter.setSelectListener(this);

            albumList.setAdapter(albumAdapter);
        }

        albumList.setVisibility(View.VISIBLE);
        // The list slides down from above by the grid's height. For example, a 1200 px grid makes
        // it move from -1200 to 0 over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -videoGrid.getHeight(), 0);
        animation.setDuration(300);
        albumList.startAnimation(animation);

        // The selector's selected state mirrors the list's visibility, which is visible at this
        // point.
        albumSelector.setSelected(albumList.getVisibility() == View.VISIBLE);

    }

    /**
     * Callers reach this only when albumList exists and is visible.
     */
    private void hideAlbumList() {
        albumList.setVisibility(View.GONE);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -videoGrid.getHeight());
        animation.setDuration(300);
        albumList.startAnimation(animation);
        albumSelector.setSelected(albumList.getVisibility() == View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onVideoClick(VGalleryVideoItem item) {
        if (item != null) {
            addSelectedVideo(item);
        }
    }

    private void addSelectedVideo(VGalleryVideoItem item) {
        // selectedIndex counts how many times this video sits in the strip. Each tap adds another
        // copy.
        item.selectedIndex++;

        selectedAdapter.addItem(item);
        // A position of -1 means the item is not bound in the grid, so there is no cell to redraw.
        if (item.adapterPosition != -1) {
            videoGridAdapter.notifyItemChanged(item.adapterPosition);
        }

        // Scrolls so the newest pick is visible at the end of the strip.
        selectedGrid.scrollToPosition(selectedAdapter.getItemCount() - 1);

    }

    @Override
    public void onItemRemoved(VGalleryVideoItem item) {
        if (item != null) {
            // The count drops by one for each copy removed from the strip.
            item.selectedIndex--;
            // Only refresh the grid when the item belongs to the album currently shown
            if (item.adapterPosition != -1 &&
                    videoGridAdapter.getItem(0) != null &&
                    TextUtils.equals(videoGridAdapter.getItem(0).getBucketName(), item.getBucketName()))

            {
                videoGridAdapter.notifyItemChanged(item.adapterPosition);
            }
        }
    }

    @Override
    public void onAlbumSelected(String bucketId) {
        // Picking an album closes the list at once, without the slide animation.
        if (albumList != null && albumList.getVisibility() == View.VISIBLE) {
            albumList.setVisibility(View.GONE);
        }
        videoLoader.loadItems(bucketId, new GalleryVideoRepository.ItemsCallback() {
            @Override
            public void onItemsLoaded(List<VGalleryVideoItem> items) {
                videoGridAdapter.setItems(items);

                // The album title comes from the first loaded item's bucket name. An empty result
                // leaves the old title.
                if (albumNameView != null && items != null && items.size() > 0) {
                    albumNameView.setText(items.get(0).getBucketName());
                }

                if (albumSelector != null && albumList != null) {
                    albumSelector.setSelected(albumList.getVisibility() == View.VISIBLE);
                }

            }
        }, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoLoader != null) {
            // Releases the repository when the screen is destroyed.
            videoLoader.release();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.videoalbumIcon:
                handleBackPress();
                break;
            case R.id.video_select_row: {
                // The selector toggles the list, opening it when it has never been built or is
                // gone.
                if (albumList == null || albumList.getVisibility() == View.GONE) {
                    showAlbumList();
                } else if (albumList.getVisibility() == View.VISIBLE) {
                    hideAlbumList();
                }
                break;
            }

            case R.id.video_btn_confirm: {

                if(selectedAdapter != null) {
                    confirmSelection();

                }

                break;
            }

            case R.id.video_delete_all: {

                if (selectedAdapter != null) {
                    // Clears the whole strip through the selected-items adapter.
                    selectedAdapter.removeAll();
                }
            }
        }
    }

    private void confirmSelection() {
        if (confirming) {
            return;
        }
        confirming = true;
        // Takes a copy of the picks on the UI thread, so the worker reads a fixed list while the
        // strip can still change.
        final List<VGalleryVideoItem> list = new ArrayList<>(selectedAdapter.getItems());
        new Thread(new Runnable() {
            @Override
            public void run() {
                selectedItems.addAll(list);
                for (VGalleryVideoItem item : list) {
                    // Metadata loading runs here on the worker thread, one item after another,
                    // before the screen moves on.
                    VGalleryVideoItem.loadMetadata(item.getPath(), item);

                }
                // Setting the result, starting an activity and finishing are switched back to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(fromEditor) {
                            // Only the result code is returned. The picks travel through the
                            // static selectedItems.
                            setResult(Activity.RESULT_OK);
                        }else {
                        Intent intent = new Intent(VGalleryActivity.this, VGVideoActivity.class);
                        startActivity(intent);
                        }
                        finish();

                    }
                });
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
        }
        // Returning false leaves the key event unconsumed. The back key is still handled by
        // handleBackPress above.
        return false;
    }

    private void handleBackPress() {
        // Back first closes an open album list. Only then does it leave the screen.
        if (albumList != null && albumList.getVisibility() == View.VISIBLE) {
            hideAlbumList();
        } else {
            super.onBackPressed();
        }
    }
}
