/*
 * Holds two parallel lists: videos, the gallery items that VideoPreviewAdapter shows in the clip
 * strip, and inputs, the LVInputRes clips handed to ResourceManager and played by the preview.
 * Every clip change (add, move, copy, delete, cut) edits both lists at the same position, calls
 * runPendingTasks, and ends in onClipsChanged, which renews the total time, the seek bar frames
 * and the shown play time. Play, the seek bar and strip scrolling all drive one
 * LVideoImageShowView. onPlayProgress feeds the time back to the labels, the sticker canvas, the
 * seek bar and the strip. The bottom container shows one bar at a time. save builds a
 * VideoConvertParam and waits for ConvertService's broadcasts.
 */
package com.pribelio.videogo.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pribelio.videogo.R;
import com.pribelio.videogo.ads.BackAdHandler;
import com.pribelio.videogo.baseutils.BaseActivity;
import com.pribelio.videogo.galleryvideo.VGalleryActivity;
import com.pribelio.videogo.galleryvideo.data.VGalleryVideoItem;
import com.pribelio.videogo.rate.RateManager;
import com.pribelio.videogo.video.media.ItemMoveCallback;
import com.pribelio.videogo.video.music.ui.VGroupMusicLibraryActivity;
import com.pribelio.videogo.video.media.VideoFrameUtils;
import com.pribelio.videogo.video.preview.VideoPreviewAdapter;
import com.pribelio.videogo.video.ui.CoverItemStore;
import com.pribelio.videogo.video.ui.EditBottomFragment;
import com.pribelio.videogo.video.ui.StickerBarView;
import com.pribelio.videogo.video.ui.VGBottomBorderBar;
import com.pribelio.videogo.video.ui.VGBottomFilterBar;
import com.pribelio.videogo.video.ui.VGEffectOpBar;
import com.pribelio.videogo.video.ui.VGBottomEditCutBar;
import com.pribelio.videogo.video.ui.VGRecyclerView;
import com.pribelio.videogo.video.ui.seek.VGPreViewSeekBar;
import com.videogo.base.resource.BaseResource;
import com.videogo.base.resource.LocalResource;
import com.videogo.base.util.DisplayUtil;
import com.videogo.base.util.image.FileBitmaps;
import com.videogo.musiclibrary.helper.MusicPlayer;
import com.videogo.musiclibrary.ui.BaseMusicLibraryFragment;
import com.videogo.videoeditor.activity.EditorTools;
import com.videogo.slideshow.list.GifListFragment;
import com.videogo.slideshow.list.LVGifPagerAdapter;
import com.videogo.slideshow.save.LVVideoGif;
import com.videogo.slideshow.sticker.GifSticker;
import com.videogo.slideshow.sticker.LVGifStickerCanvasView;
import com.videogo.slideshow.sticker.Sticker;
import com.videogo.videoeditor.controller.ResourceManager;
import com.videogo.videoeditor.controller.StickerController;
import com.videogo.videoeditor.resouce.LVInputRes;
import com.videogo.videoeditor.widget.LVideoImageShowView;
import com.videogo.xlbsticker.onlinestore.StickerStoreActivity;

import org.cyvirix.slideshow.save.VideoConvertParam;
import org.ixtarix.instafilter.resource.FilteredBitmapResource;
import org.ixtarix.instatextview.textview.VTInstaTextView;
import org.ixtarix.lib.sticker.a.StickerItem;
import org.ixtarix.lib.sticker.b.StickerImage;
import org.ixtarix.lib.sticker.text.TextSticker;
import org.ixtarix.slideshow.config.StoragePaths;
import org.ixtarix.slideshow.filtereffect.EffectList;
import org.ixtarix.slideshow.save.ConvertService;
import org.ixtarix.slideshow.save.LVideoImage;
import org.ixtarix.slideshow.save.VideoParam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The editor: the clips picked in the gallery, a preview that plays them in order, the clip strip
 * (tap to edit a clip, long press to drag it, the last cell adds clips), the seek bar and the tool
 * tabs. The strip's items and the ResourceManager's clips are kept in the same order.
 */
public class VGVideoActivity extends BaseActivity implements VideoPreviewAdapter.SelectionListener,
        EditBottomFragment.EditActionListener, VGBottomEditCutBar.CutListener,
        LVideoImageShowView.PlayTimeListener, VGRecyclerView.FingerMovedListener,
        ItemMoveCallback.ItemMoveListener, GifListFragment.OnGifSelectedListener {

    /**
     * Request codes that onActivityResult tells apart; a return from the sticker store reloads the
     * bar whatever its result code.
     */
    static final int REQUEST_ADD_VIDEO = 101;
    static final int REQUEST_MUSIC = 102;
    static final int REQUEST_STICKER_STORE = 103;

    /**
     * The strip items, index for index with inputs; every clip edit changes both lists at the same
     * position.
     */
    private final List<VGalleryVideoItem> videos = new ArrayList<>();
    /**
     * The clip list given to ResourceManager. onClipsChanged, the filter and border bars, the edit
     * buttons and save read or change its entries directly.
     */
    private final List<LVInputRes> inputs = new ArrayList<>();
    private ResourceManager resourceManager;
    private LVideoImageShowView videoView;
    private VGRecyclerView clipStrip;
    private VideoPreviewAdapter previewAdapter;
    private VGPreViewSeekBar seekBar;
    private ImageView playButton;
    private TextView playTimeView;
    private TextView totalTimeView;
    private FrameLayout bottomContainer;
    private EditBottomFragment editFragment;
    private VGBottomEditCutBar cutBar;
    /**
     * The clip the open cut bar works on; -1 while the cut bar is closed.
     */
    private int cutIndex = -1;
    private VGBottomFilterBar filterBar;
    private VGEffectOpBar effectBar;
    private final CoverItemStore coverStore = new CoverItemStore();
    private VGBottomBorderBar borderBar;
    private MusicPlayer musicPlayer;
    /**
     * Null until a tune is picked; save passes it as the music of the output.
     */
    private String musicPath;
    private int musicStart;
    /**
     * -1 until music is picked, and also when the library gives no end; save passes it on
     * unchanged.
     */
    private int musicEnd = -1;
    private LVGifStickerCanvasView stickerCanvas;
    private StickerController stickerController;
    private View stickerBar;
    private StickerBarView stickerBarView;
    private VTInstaTextView textBar;
    private View gifBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vg_video);

        // ResourceManager is built on inputs. The activity keeps reading inputs for paths, times
        // and settings after the manager's changes.
        resourceManager = new ResourceManager(inputs);
        videoView = (LVideoImageShowView) findViewById(R.id.video_show_view);
        videoView.setInputOperator(resourceManager);
        videoView.setPlayTimeListener(this);

        stickerCanvas = (LVGifStickerCanvasView) findViewById(R.id.video_sticker_canvas);
        // StickerController adds stickers to this canvas, and onPlayProgress hands the canvas the
        // play time.
        stickerController = new StickerController(stickerCanvas);

        playButton = (ImageView) findViewById(R.id.video_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        playTimeView = (TextView) findViewById(R.id.video_play_time);
        totalTimeView = (TextView) findViewById(R.id.video_total_time);
        bottomContainer = (FrameLayout) findViewById(R.id.video_bottom_container);

        seekBar = (VGPreViewSeekBar) findViewById(R.id.video_seek_bar);
        seekBar.setActionListener(new VGPreViewSeekBar.SeekActionListener() {
            @Override
            public void onSeekBegin() {
                // Dragging the seek bar pauses the preview and the music first.
                pause();
            }

            @Override
            public void onSeekProgress(float position, boolean accurate) {
                // The seek bar gives a fraction of the whole length; for example, 0.25 of a 20000
                // ms total seeks to 5000 ms.
                int ms = (int) (videoView.getTotalTimeMs() * position);
                // An accurate report gets a precise seek; any other report gets a quick seek.
                if (accurate) {
                    videoView.seekTo(ms);
                } else {
                    videoView.quickSeekTo(ms);
                }
            }
        });

        clipStrip = (VGRecyclerView) findViewById(R.id.video_clip_strip);
        clipStrip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        clipStrip.addItemDecoration(new CenteredItemDecoration(DisplayUtil.dp2px(this, 2), DisplayUtil.dp2px(this, 40)));
        previewAdapter = new VideoPreviewAdapter(this, videos);
        previewAdapter.setSelectionListener(this);
        clipStrip.setAdapter(previewAdapter);
        // The strip gets the same clip source as the preview, so it works on the same clips.
        clipStrip.setInputOperator(resourceManager);
        clipStrip.setFingerMovedListener(this);
        clipStrip.addOnScrollListener(new VGRecyclerView.ScrollListener());
        ItemMoveCallback moveCallback = new ItemMoveCallback();
        moveCallback.setListener(this);
        // A long press starts a drag; each drop reaches onItemMove, which moves the clip in both
        // lists.
        moveCallback.setLongPressDragEnabled(true);
        new ItemTouchHelper(moveCallback).attachToRecyclerView(clipStrip);

        findViewById(R.id.video_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // The tabs are bound first; addVideos then fills the strip, the preview and the seek bar
        // with the clips picked before this screen opened.
        initToolTabs();
        addVideos(takePickedVideos());
    }

    /** The videos the picker confirmed; the picker's list is emptied so they are added once. */
    private static List<VGalleryVideoItem> takePickedVideos() {
        // The copy keeps the returned list intact when the picker's static list is cleared.
        List<VGalleryVideoItem> picked = new ArrayList<>(VGalleryActivity.selectedItems);
        VGalleryActivity.selectedItems.clear();
        return picked;
    }

    private void initToolTabs() {
        // Each tab carries its tool as a tag and opens it through openTool; the filter tab maps to
        // Theme and the canvas tab to FitBg.
        bindTab(R.id.tool_cut, EditorTools.EditorTool.Cut);
        bindTab(R.id.tool_filter, EditorTools.EditorTool.Theme);
        bindTab(R.id.tool_effect, EditorTools.EditorTool.Effect);
        bindTab(R.id.tool_canvas, EditorTools.EditorTool.FitBg);
        bindTab(R.id.tool_music, EditorTools.EditorTool.Audio);
        bindTab(R.id.tool_sticker, EditorTools.EditorTool.Sticker);
        bindTab(R.id.tool_text, EditorTools.EditorTool.Text);
        bindTab(R.id.tool_gif, EditorTools.EditorTool.Gif);
    }

    private void bindTab(int id, final EditorTools.EditorTool tool) {
        View tab = findViewById(id);
        tab.setTag(tool);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTool(tool);
            }
        });
    }

    /** Opens the bar of a tool tab; the clip tools work on the selected clip, else the first. */
    void openTool(EditorTools.EditorTool tool) {
        // Every tool pauses the preview and the music first.
        pause();
        switch (tool) {
            case Cut:
                // With no selection the position is -1, so the cut bar opens on the first clip;
                // with no clips at all, openCutBar does nothing.
                int index = previewAdapter.getSelectedPosition();
                openCutBar(index >= 0 ? index : 0);
                break;
            case Theme:
                openFilterBar();
                break;
            case Effect:
                openEffectBar();
                break;
            case FitBg:
                openBorderBar();
                break;
            case Audio:
                // The picked tune comes back through onActivityResult into setMusic.
                startActivityForResult(new Intent(this, VGroupMusicLibraryActivity.class), REQUEST_MUSIC);
                break;
            case Sticker:
                openStickerBar();
                break;
            case Text:
                openTextBar();
                break;
            case Gif:
                openGifBar();
                break;
            default:
                break;
        }
    }

    private static LVInputRes toInput(VGalleryVideoItem item) {
        LVInputRes res = new LVInputRes();
        res.sourcePath = item.getPath();
        res.resType = 0;
        // A trimmed item keeps its trim; otherwise the clip spans the whole video, from 0 to its
        // duration.
        if (item.getMetadataLoaded()) {
            res.startTime = item.getTrimStart();
            res.endTime = item.getTrimEnd();
        } else {
            res.startTime = 0;
            res.endTime = item.getDuration();
        }
        // Called after the times are set, so the clip's length follows them.
        res.computeTotalLength();
        return res;
    }

    void addVideos(List<VGalleryVideoItem> picked) {
        List<VGalleryVideoItem> added = new ArrayList<>();
        for (VGalleryVideoItem item : picked) {
            // Null entries are dropped before both the manager and the adapter, which keeps the
            // two lists in step.
            if (item != null) {
                added.add(item);
                resourceManager.addResource(toInput(item));
            }
        }
        // runPendingTasks runs once, after all the adds and before the strip and onClipsChanged
        // read the clips; moves, copies and deletes keep the same order.
        resourceManager.runPendingTasks();
        previewAdapter.addVideos(added);
        onClipsChanged();
    }

    /** After any change of the clips: times, seek bar frames and the loaded clip are renewed. */
    private void onClipsChanged() {
        resourceManager.updateTotalDuration();
        // Handed over again so the preview picks up the renewed clip list and total.
        videoView.setInputOperator(resourceManager);
        List<String> paths = new ArrayList<>();
        List<Long> durations = new ArrayList<>();
        for (LVInputRes res : inputs) {
            paths.add(res.sourcePath);
            // Each clip counts with its trimmed length; a cut from 2000 to 5000 ms gives 3000.
            durations.add(res.endTime - res.startTime);
        }
        // Old frames are cleared before the new paths and lengths are set.
        seekBar.clearBitmaps();
        seekBar.setData(paths, durations);
        totalTimeView.setText(VideoFrameUtils.formatDuration(videoView.getTotalTimeMs()));
        // The shown time is held within the new total; at 9000 ms with a new total of 6000, it
        // shows 6000.
        onPlayProgress(Math.min(videoView.getCurPlayMs(), videoView.getTotalTimeMs()));
    }

    /**
     * Returns the live strip list itself, not a copy.
     */
    public List<VGalleryVideoItem> getVideos() {
        return videos;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public LVideoImageShowView getVideoView() {
        return videoView;
    }

    void togglePlay() {
        if (videoView.isPlaying()) {
            pause();
        } else {
            // All bars close before play, so none stays over a running preview.
            hideBottomBars();
            // Setting this listener again makes sure onPlayProgress receives the progress while
            // playing.
            videoView.setPlayTimeListener(this);
            videoView.play();
            // The button follows whether play actually started, not the request.
            playButton.setSelected(videoView.isPlaying());
            // Music loops only while the preview really plays.
            if (musicPlayer != null && videoView.isPlaying()) {
                musicPlayer.startLoop();
            }
        }
    }

    private void pause() {
        // Preview, button and music pause together; this runs before every seek, clip edit and
        // tool.
        videoView.pause();
        playButton.setSelected(false);
        if (musicPlayer != null) {
            musicPlayer.pause();
        }
    }

    /** The picked range of the tune plays in a loop with the preview. */
    private void setMusic(Intent data) {
        musicPath = data.getStringExtra(BaseMusicLibraryFragment.EXTRA_MUSIC_PATH);
        // A result without a path returns before the current player is touched.
        if (musicPath == null) {
            return;
        }
        if (musicPlayer != null) {
            // Only one MusicPlayer exists at a time; the old one is released before the new one
            // loads.
            musicPlayer.release();
        }
        musicPlayer = new MusicPlayer();
        musicStart = data.getIntExtra(BaseMusicLibraryFragment.EXTRA_MUSIC_START, 0);
        // -1 when no end is given; both bounds also go into the saved video.
        musicEnd = data.getIntExtra(BaseMusicLibraryFragment.EXTRA_MUSIC_END, -1);
        musicPlayer.load(this, musicPath, false, musicStart, musicEnd);
        ((TextView) findViewById(R.id.tool_music)).setText(data.getStringExtra(BaseMusicLibraryFragment.EXTRA_MUSIC_TITLE));
    }

    // ---- save ----

    /**
     * Saves the video in ConvertService: the clips with their cuts and filters, the effects, the
     * stickers and texts of the canvas as overlays, and the music; the progress shows until it
     * ends, and a finished save may bring the rate prompt, a failed one a message saying why.
     */
    void save() {
        // The preview and music stop before the save is put together.
        pause();
        int duration = videoView.getTotalTimeMs();
        // A canvas ratio chosen in the border bar wins; without one, the sticker canvas's own
        // shape sets the ratio.
        float ratio = videoView.getCanvasRatio() > 0 ? videoView.getCanvasRatio()
                : (float) stickerCanvas.getWidth() / stickerCanvas.getHeight();
        VideoConvertParam param = new VideoConvertParam();
        param.inputResList = new ArrayList<>(inputs);
        param.outputWidth = VideoParam.VIDEO_WIDTH;
        // The height comes from the width and the ratio and is rounded to an even number. For a
        // width of 720 and a ratio of 1.78: 720 / 1.78 / 2 = 202.2, which rounds to 202, so the
        // height is 404.
        param.outputHeight = Math.round(VideoParam.VIDEO_WIDTH / ratio / 2) * 2;
        param.musicPath = musicPath;
        // The tune range picked in the library; musicEnd stays -1 when none was given.
        param.startTime = musicStart;
        param.endTime = musicEnd;
        // The effects held on the timeline, each over its span.
        param.effectResList = new ArrayList<>();
        EffectList effects = videoView.getSpecialEffectShowManager();
        // A null list gives no effects.
        for (int i = 0; effects != null && i < effects.size(); i++) {
            param.effectResList.add(effects.get(i));
        }
        // This time-stamped name is shared by the output file and the temporary overlay files of
        // this save.
        String name = "VideoGo_" + System.currentTimeMillis();
        param.outputPath = StoragePaths.dcimDir + File.separator + name + ".mp4";
        // The overlay files are written to tempDir, so the folder is made if it is missing.
        new File(StoragePaths.tempDir).mkdirs();
        // GIF stickers go in moving, each as its file on its place; the others as pictures.
        param.gifList = new ArrayList<>();
        List<Integer> gifIds = new ArrayList<>();
        // The loop runs over a copy of the canvas's sticker list.
        for (StickerItem item : new ArrayList<>(stickerCanvas.getStickerItems())) {
            if (item.getSticker() instanceof GifSticker) {
                LVVideoGif gif = gifOverlay(item, param.outputWidth, param.outputHeight, name);
                // A GIF whose asset copy failed gets no overlay and no id here, so it stays below
                // as a still picture.
                if (gif != null) {
                    param.gifList.add(gif);
                    gifIds.add(item.getSticker().id);
                }
            }
        }
        // saveStickers writes a picture for every sticker, GIFs included; the loop below drops the
        // ones already going in as moving GIFs.
        List<StickerImage> stickers = stickerCanvas.saveStickers(StoragePaths.tempDir, name,
                param.outputWidth, param.outputHeight, 0);
        if (stickers != null) {
            param.imageList = new ArrayList<>();
            for (StickerImage sticker : stickers) {
                // Deleting the still of a GIF that goes in moving keeps that sticker from showing
                // twice.
                if (gifIds.contains(sticker.stickerId)) {
                    new File(sticker.getPath()).delete();
                    continue;
                }
                // Each picture is the whole frame, the sticker at its place; it shows all along.
                LVideoImage image = new LVideoImage();
                image.imageFileName = sticker.getPath();
                image.i_width = param.outputWidth;
                image.i_height = param.outputHeight;
                image.i_startMSec = 0;
                image.i_endMSec = duration;
                param.imageList.add(image);
            }
        }

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing state counts as stopped, which the failure branch handles.
                int state = intent.getIntExtra("state", ConvertService.INTENT_RECEIVER_STATE_STOPED);
                if (state == ConvertService.INTENT_RECEIVER_STATE_DOING) {
                    // Progress broadcasts keep the receiver registered; any other state ends the
                    // save.
                    return;
                }
                // The receiver unregisters on the first final state, so each save gets exactly one
                // outcome.
                unregisterReceiver(this);
                hideProgressDialog();
                if (state == ConvertService.INTENT_RECEIVER_STATE_FINISHED) {
                    new RateManager(true).maybeShowRate(VGVideoActivity.this);
                } else {
                    // Why it failed, by the state: from stopped (2) to ended by the system (7).
                    String[] reasons = getResources().getStringArray(R.array.save_failed_reasons);
                    // The index is the state minus the stopped state, so the stopped state reads
                    // entry 0 and the next state reads entry 1.
                    Toast.makeText(VGVideoActivity.this, reasons[state - ConvertService.INTENT_RECEIVER_STATE_STOPED],
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, new IntentFilter(ConvertService.ACTION_INTENT_RECEIVER));
        // The receiver is registered before the service starts, so no broadcast of this save is
        // missed.
        showProgressDialog();
        startService(new Intent(this, ConvertService.class).putExtra("param", param));
    }

    /**
     * The GIF sticker at its place in a width x height video: its size scaled from the canvas,
     * around its centre, over the whole video; a GIF of the app's assets is copied to a file first.
     */
    private LVVideoGif gifOverlay(StickerItem item, int width, int height, String name) {
        GifSticker sticker = (GifSticker) item.getSticker();
        LVVideoGif gif = new LVVideoGif();
        gif.imageFileName = sticker.getSourcePath();
        // Source type 0 is read from the app's assets, which have no file path of their own. It is
        // copied into tempDir under the save's name plus the sticker id.
        if (sticker.getSourceType() == 0) {
            File copy = new File(StoragePaths.tempDir, name + "_gif_" + sticker.id + ".gif");
            try (InputStream in = getAssets().open(sticker.getSourcePath());
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream; the loop also stops on 0.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // A failed copy drops this GIF from the moving overlays.
                return null;
            }
            gif.imageFileName = copy.getPath();
        }
        // The scale from canvas to video is computed per axis; a 360 px wide canvas and a 720 px
        // wide video give sx = 2.
        float sx = (float) width / stickerCanvas.getWidth();
        float sy = (float) height / stickerCanvas.getHeight();
        float[] p = item.corners();
        // The width is the scaled distance between the points at p[0],p[1] and p[2],p[3]; the
        // height is the scaled distance between p[0],p[1] and p[6],p[7]. A rotated sticker
        // therefore keeps its side lengths. Points (10,10) and (110,10) with sx = 2 give a width
        // of 200.
        gif.i_width = Math.round((float) Math.hypot((p[2] - p[0]) * sx, (p[3] - p[1]) * sy));
        gif.i_height = Math.round((float) Math.hypot((p[6] - p[0]) * sx, (p[7] - p[1]) * sy));
        // The top-left corner is the scaled point p[8],p[9] minus half the size; x = 60 with sx =
        // 2 and a width of 200 gives 120 - 100 = 20.
        gif.i_overlayX = Math.round(p[8] * sx - gif.i_width / 2f);
        gif.i_overlayY = Math.round(p[9] * sy - gif.i_height / 2f);
        gif.i_startMSec = 0;
        // The GIF runs over the whole video.
        gif.i_endMSec = videoView.getTotalTimeMs();
        return gif;
    }

    // ---- stickers, texts and GIFs on the video ----

    public StickerController getStickerController() {
        return stickerController;
    }

    private void openStickerBar() {
        // The bar is built once and reused; later opens only show it again.
        if (stickerBar == null) {
            StickerBarView bar = new StickerBarView();
            bar.setListener(new StickerBarView.StickerBarListener() {
                @Override
                public void onStoreClick() {
                    startActivityForResult(new Intent(VGVideoActivity.this, StickerStoreActivity.class),
                            REQUEST_STICKER_STORE);
                }

                @Override
                public void onStickerSelected(BaseResource item, int sticker) {
                    LocalResource res = (LocalResource) item;
                    // Resources from the app's assets load through the asset manager; all others
                    // load from external files.
                    Bitmap bitmap = res.getSource() == BaseResource.ResourceSource.ASSERT
                            ? FileBitmaps.loadAssetBitmap(getResources(), res.getPath())
                            : FileBitmaps.loadExternalBitmap(VGVideoActivity.this, res.getPath());
                    // The current canvas size is passed along with the bitmap.
                    stickerController.addBitmapSticker(bitmap, stickerCanvas.getWidth(), stickerCanvas.getHeight());
                }

                @Override
                public void onDropDownClick() {
                    hideToolBars();
                }
            });
            stickerBar = bar.createView(this, bottomContainer);
            stickerBarView = bar;
        }
        showToolBar(stickerBar, 0);
    }

    private void openTextBar() {
        if (textBar == null) {
            textBar = new VTInstaTextView(this);
            textBar.setTextDoneListener(new VTInstaTextView.TextDoneListener() {
                @Override
                public void onTextDone(TextSticker sticker) {
                    // A finished text goes onto the canvas as a bitmap sticker, then the bar
                    // closes.
                    stickerController.addBitmapSticker(sticker.getBitmap(), stickerCanvas.getWidth(),
                            stickerCanvas.getHeight());
                    hideToolBars();
                }
            });
        }
        showToolBar(textBar, 0);
    }

    private void openGifBar() {
        if (gifBar == null) {
            gifBar = getLayoutInflater().inflate(R.layout.vg_video_gif_bar, bottomContainer, false);
            ViewPager pager = gifBar.findViewById(R.id.video_gif_pager);
            // Picks reach this activity through onGifSelected, the
            // GifListFragment.OnGifSelectedListener it implements.
            pager.setAdapter(new LVGifPagerAdapter(this, getSupportFragmentManager(), false));
            gifBar.findViewById(R.id.video_gif_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideToolBars();
                }
            });
        }
        showToolBar(gifBar, 0);
    }

    @Override
    public void onGifSelected(Sticker sticker) {
        // File type 1 is passed on as 1, and every other type as 0.
        stickerController.addAssetSticker(this, sticker.getFileType() == 1 ? 1 : 0, sticker.getFilePath(),
                stickerCanvas.getWidth(), stickerCanvas.getHeight());
        hideToolBars();
    }

    public String getMusicPath() {
        return musicPath;
    }

    public MusicPlayer getMusicPlayer() {
        return musicPlayer;
    }

    @Override
    public void onPlayProgress(int ms) {
        playTimeView.setText(VideoFrameUtils.formatDuration(ms));
        // The sticker canvas follows the play time.
        stickerCanvas.setTime(ms);
        int total = videoView.getTotalTimeMs();
        if (total > 0) {
            // The position is a fraction capped at 1; 1500 of 3000 ms gives 0.5. A zero total
            // leaves the bar alone and avoids a division by zero.
            seekBar.setSeekBarPosition(Math.min(1f, (float) ms / total));
        }
        // While playing, the strip scrolls with the time. A progress call while not playing means
        // the preview stopped, so the button and the music follow.
        if (videoView.isPlaying()) {
            clipStrip.scrollToItemOffset(ms, 0);
        } else {
            playButton.setSelected(false);
            if (musicPlayer != null) {
                musicPlayer.pause();
            }
        }
    }

    // ---- clip strip ----

    @Override
    public void onItemSelected(int position, boolean isSelected) {
        pause();
        if (isSelected) {
            // Selecting a clip jumps the preview to that clip's start and opens the clip edit bar;
            // unselecting closes all bars.
            videoView.seekTo(videoView.getClipStartMs(position));
            showEditBar();
        } else {
            hideBottomBars();
        }
    }

    @Override
    public void onAddClick() {
        pause();
        Intent intent = new Intent(this, VGalleryActivity.class);
        // The gallery is told it was opened from the editor; the picked clips come back through
        // VGalleryActivity.selectedItems.
        intent.putExtra("from_editor", "editor");
        startActivityForResult(intent, REQUEST_ADD_VIDEO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick adds clips, and takePickedVideos empties the picker's list again.
        if (requestCode == REQUEST_ADD_VIDEO && resultCode == Activity.RESULT_OK) {
            addVideos(takePickedVideos());
        } else if (requestCode == REQUEST_MUSIC && resultCode == Activity.RESULT_OK && data != null) {
            setMusic(data);
        } else if (requestCode == REQUEST_STICKER_STORE) {
            // The groups downloaded in the store join the bar.
            stickerBarView.reload(this);
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // A drop before the first clip, or on the add cell after the last one, is refused, and the
        // dragged item does not move.
        if (toPosition < 0 || toPosition >= videos.size()) {
            return false;
        }
        previewAdapter.moveVideo(fromPosition, toPosition);
        // The manager moves the same clip, so inputs keeps the strip's order.
        resourceManager.moveResource(fromPosition, toPosition, null);
        resourceManager.runPendingTasks();
        // The selection follows the moved clip.
        if (previewAdapter.getSelectedPosition() == fromPosition) {
            previewAdapter.setSelectedPosition(toPosition);
        }
        onClipsChanged();
        return true;
    }

    @Override
    public void onScrollStart() {
        // Scrolling the strip pauses playback first.
        pause();
    }

    @Override
    public void onScrollProgress(int overalDuration, int scrollState) {
        // While the strip scrolls, the preview seeks quickly to the time the strip gives.
        videoView.quickSeekTo(overalDuration);
    }

    @Override
    public void onScrollEnd() {
        // When scrolling stops, the preview makes one precise seek to the strip's time.
        videoView.seekTo(clipStrip.getScrollTime());
    }

    // ---- clip edit bar ----

    private void showEditBar() {
        // The cut bar and the edit bar share the bottom area, so the cut bar is removed first.
        hideCutBar();
        if (editFragment == null) {
            editFragment = new EditBottomFragment();
            editFragment.setActionListener(this);
        }
        if (!editFragment.isAdded()) {
            // commitNow makes isAdded true at once, so a repeated call does not add the fragment
            // twice. AllowingStateLoss avoids the exception a commit throws after
            // onSaveInstanceState.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.video_bottom_container, editFragment).commitNowAllowingStateLoss();
        }
    }

    private void hideEditBar() {
        if (editFragment != null && editFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(editFragment).commitNowAllowingStateLoss();
        }
    }

    private void hideBottomBars() {
        // Every bar of the bottom area closes: the edit fragment, the cut bar and the tool bars.
        hideEditBar();
        hideCutBar();
        hideToolBars();
    }

    /** Takes the tool bars out of the bottom area; an open effect bar gives back its covers. */
    private void hideToolBars() {
        if (effectBar != null && effectBar.getParent() != null) {
            if (effectBar.getVisibility() == View.VISIBLE) {
                // closeBar runs only when the bar is visible; the view is removed either way.
                effectBar.closeBar();
            }
            bottomContainer.removeView(effectBar);
        }
        if (filterBar != null) {
            bottomContainer.removeView(filterBar);
        }
        if (stickerBar != null) {
            bottomContainer.removeView(stickerBar);
        }
        if (textBar != null) {
            bottomContainer.removeView(textBar);
        }
        if (gifBar != null) {
            bottomContainer.removeView(gifBar);
        }
        if (borderBar != null) {
            bottomContainer.removeView(borderBar);
        }
        // Puts the activity back as the play time listener, so onPlayProgress works again once a
        // bar is closed.
        videoView.setPlayTimeListener(this);
    }

    private void showToolBar(View bar, int heightDp) {
        // Opening a tool bar clears the clip selection.
        previewAdapter.setSelectedPosition(-1);
        // Removing every bar first also detaches this bar if it is already shown, since addView
        // throws for a view that still has a parent.
        hideBottomBars();
        // A bar inflated from a layout keeps the height its layout gives it.
        int height = heightDp > 0 ? DisplayUtil.dp2px(this, heightDp)
                : bar.getLayoutParams() != null ? bar.getLayoutParams().height : FrameLayout.LayoutParams.WRAP_CONTENT;
        bottomContainer.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        bar.setVisibility(View.VISIBLE);
    }

    // ---- tool bars ----

    private void openFilterBar() {
        if (filterBar == null) {
            filterBar = new VGBottomFilterBar(this);
            filterBar.setFilterItemClickListener(new VGBottomFilterBar.FilterItemClickListener() {
                @Override
                public void onFilterSelected(FilteredBitmapResource filter) {
                    for (LVInputRes res : inputs) {
                        // A filter applies to every clip and to the preview at once.
                        res.setFilter(filter);
                    }
                    videoView.setFilter(filter.getFilterType());
                }

                @Override
                public void onBarClick() {
                    hideToolBars();
                }
            });
        }
        // The filter bar is 140 dp high; the other tool bars keep their own height.
        showToolBar(filterBar, 140);
    }

    private void openEffectBar() {
        if (effectBar == null) {
            effectBar = new VGEffectOpBar(this);
        }
        // The bar is shown first, then given the video view, the cover store and the root frame on
        // every open.
        showToolBar(effectBar, 0);
        effectBar.setVideoInfo(videoView);
        effectBar.setCoverContainer(coverStore);
        effectBar.setFullTool((FrameLayout) findViewById(R.id.video_root));
    }

    private void openBorderBar() {
        if (borderBar == null) {
            borderBar = new VGBottomBorderBar(this);
            borderBar.setBorderBarClickListener(new VGBottomBorderBar.BorderBarListener() {
                @Override
                public void onOkClicked() {
                    hideToolBars();
                }

                @Override
                public void onFillRatioSelected(int w, int h, int bgMode) {
                    // Fill and fit differ only in setCanvas's last argument; bgMode is not used.
                    videoView.setCanvas(w, h, true);
                }

                @Override
                public void onFitRatioSelected(int w, int h, int bgMode) {
                    videoView.setCanvas(w, h, false);
                }

                @Override
                public void onBlurChanged(boolean isBlur, int blurSize, int blurColor) {
                    // Blur settings go to every clip; the preview shows either the blur or the
                    // plain colour.
                    for (LVInputRes res : inputs) {
                        res.setBlurEnabled(isBlur);
                        res.blurLevel = blurSize;
                        res.backgroundColor = blurColor;
                    }
                    if (isBlur) {
                        videoView.setBackgroundBlur(blurSize);
                    } else {
                        videoView.setCanvasColor(blurColor);
                    }
                }
            });
        }
        showToolBar(borderBar, 0);
    }

    private int selectedIndex() {
        int pos = previewAdapter.getSelectedPosition();
        // -1 when nothing is selected or the position lies past the clips, so the edit buttons
        // then do nothing.
        return pos >= 0 && pos < inputs.size() ? pos : -1;
    }

    @Override
    public void onEditBackClick(View view) {
        // Back from the edit bar clears the selection and closes all bars.
        previewAdapter.setSelectedPosition(-1);
        hideBottomBars();
    }

    @Override
    public void onEditCutClick(View view) {
        int index = selectedIndex();
        if (index >= 0) {
            openCutBar(index);
        }
    }

    @Override
    public void onEditCopyClick(View view) {
        int index = selectedIndex();
        if (index < 0) {
            return;
        }
        VGalleryVideoItem item = videos.get(index);
        // A fresh item gets the original's path, duration, URI, size and rotation; the trim is
        // copied only when the original has its metadata loaded.
        VGalleryVideoItem copy = new VGalleryVideoItem();
        copy.setPath(item.getPath());
        copy.setDuration(item.getDuration());
        copy.setMediaUri(item.getMediaUri());
        copy.setVideoWidth(item.getVideoWidth());
        copy.setVideoHeight(item.getVideoHeight());
        copy.setRotation(item.getRotation());
        if (item.getMetadataLoaded()) {
            copy.setTrim(item.getTrimStart(), item.getTrimEnd());
        }
        // The input's duplicate goes right after the original at index + 1; the adapter's insert
        // is given the original's index together with the copy.
        resourceManager.addResourceAt(inputs.get(index).duplicate(), index + 1);
        resourceManager.runPendingTasks();
        previewAdapter.insertVideo(index, copy);
        onClipsChanged();
    }

    @Override
    public void onEditFlipVClick(View view) {
        int index = selectedIndex();
        if (index >= 0) {
            LVInputRes res = inputs.get(index);
            // Each press toggles the flip, and refreshClip redraws the preview with the change.
            res.flipVertical = !res.flipVertical;
            videoView.refreshClip();
        }
    }

    @Override
    public void onEditFlipHClick(View view) {
        int index = selectedIndex();
        if (index >= 0) {
            LVInputRes res = inputs.get(index);
            // Each press toggles the flip, and refreshClip redraws the preview with the change.
            res.flipHorizontal = !res.flipHorizontal;
            videoView.refreshClip();
        }
    }

    @Override
    public void onEditRotateClick(View view) {
        int index = selectedIndex();
        if (index >= 0) {
            LVInputRes res = inputs.get(index);
            // Quarter turns wrap around, so 270 becomes 0.
            res.rotation = (res.rotation + 90) % 360;
            videoView.refreshClip();
        }
    }

    @Override
    public void onEditDeleteClick(View view) {
        int index = selectedIndex();
        if (index < 0) {
            return;
        }
        // The selection and the bars are cleared before removal, so nothing keeps pointing at the
        // removed position.
        previewAdapter.setSelectedPosition(-1);
        hideBottomBars();
        // The input is removed as an object and the strip item by index, both at the same
        // position.
        resourceManager.removeResource(inputs.get(index));
        resourceManager.runPendingTasks();
        previewAdapter.removeVideo(index);
        onClipsChanged();
    }

    // ---- cut bar ----

    private void openCutBar(final int index) {
        // An out-of-range position, as with no clips, opens nothing.
        if (index < 0 || index >= videos.size()) {
            return;
        }
        hideEditBar();
        hideToolBars();
        cutIndex = index;
        if (cutBar == null) {
            cutBar = new VGBottomEditCutBar(this);
            cutBar.setClickListener(this);
        }
        // The reused bar is added only when it is not already in the container.
        if (cutBar.getParent() == null) {
            bottomContainer.addView(cutBar);
        }
        final VGalleryVideoItem item = videos.get(index);
        // The cut range spans the item's whole duration, not its current trim.
        cutBar.setDuration((int) item.getDuration());
        final int frameW = DisplayUtil.dp2px(this, 40);
        final int frameH = DisplayUtil.dp2px(this, 50);
        // Frames are read off the main thread: 8 frames of 40 x 50 dp, spread over the whole
        // duration, merged into one strip 8 frames wide.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap[] frames = VideoFrameUtils.extractFramesUncached(item.getPath(), 8, item.getDuration(),
                        0, (int) item.getDuration(), frameW, frameH);
                final Bitmap strip = frames == null ? null : VideoFrameUtils.mergeBitmaps(frames, frameW * 8, frameH);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The strip is posted back to the main thread; a failed extraction changes
                        // nothing.
                        if (cutBar != null && strip != null) {
                            cutBar.setBitmap(strip);
                        }
                    }
                });
            }
        }).start();
    }

    private void hideCutBar() {
        if (cutBar != null && cutBar.getParent() != null) {
            bottomContainer.removeView(cutBar);
        }
        // Resetting the index makes onCutConfirmed ignore any result that arrives after the bar
        // has closed.
        cutIndex = -1;
    }

    @Override
    public void onCutConfirmed(int start, int end, boolean changed) {
        // An unchanged cut or a stale index changes nothing.
        if (!changed || cutIndex < 0 || cutIndex >= inputs.size()) {
            return;
        }
        LVInputRes res = inputs.get(cutIndex);
        res.startTime = start;
        res.endTime = end;
        // The input's times change first and its length is recomputed; the strip item then gets
        // the same trim and its row is redrawn.
        res.computeTotalLength();
        videos.get(cutIndex).setTrim(start, end);
        previewAdapter.notifyItemChanged(cutIndex);
        onClipsChanged();
        // After the totals are renewed, the preview jumps to the cut clip's new start.
        videoView.seekTo(videoView.getClipStartMs(cutIndex));
    }

    @Override
    public void onCutFinished() {
        hideCutBar();
    }

    @Override
    public void onBackPressed() {
        // The ad shows before super finishes the activity.
        new BackAdHandler().showBackAd(this);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses the preview and the music.
        pause();
    }

    @Override
    protected void onDestroy() {
        // The preview and the music player are released before super.onDestroy.
        videoView.release();
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        super.onDestroy();
    }
}
