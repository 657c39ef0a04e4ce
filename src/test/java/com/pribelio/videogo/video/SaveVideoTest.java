package com.pribelio.videogo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pribelio.videogo.R;
import com.pribelio.videogo.galleryvideo.VGalleryActivity;
import com.pribelio.videogo.galleryvideo.data.VGalleryVideoItem;
import com.pribelio.videogo.rate.RatePrefs;
import com.pribelio.videogo.rate.RatePromptDialog;
import com.videogo.base.util.PrefsUtil;
import com.videogo.mediautils.video.FfmpegTool;
import com.videogo.musiclibrary.ui.BaseMusicLibraryFragment;
import com.videogo.slideshow.sticker.LVGifStickerCanvasView;

import java.io.File;

import org.cyvirix.slideshow.save.VideoConvertParam;
import org.ixtarix.slideshow.save.ConvertService;
import org.ixtarix.slideshow.save.ConvertServiceTest;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Save from the editor: two clips, a tune and a sticker go through ConvertService into the saved
 * video, and the rate prompt in its strict position follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SaveVideoTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        VGalleryActivity.selectedItems.clear();
    }

    private static VGalleryVideoItem item(String path, long duration) {
        VGalleryVideoItem item = new VGalleryVideoItem();
        item.setPath(path);
        item.setDuration(duration);
        return item;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static RecyclerView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            RecyclerView found = child instanceof RecyclerView ? (RecyclerView) child
                    : child instanceof ViewGroup ? findList((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void savesTheClipsWithMusicAndStickerThenPromptsRating() throws Exception {
        EditorMedia.makeClips(folder.getRoot());
        String tune = new File(folder.getRoot(), "tune.m4a").getPath();
        FfmpegTool.ffmpeg("-f", "lavfi", "-i", "sine=frequency=880:duration=2", "-c:a", "aac", tune);
        EditorMedia.prepareDevice();
        ConvertServiceTest.decodable(EditorMedia.first);
        ConvertServiceTest.decodable(EditorMedia.second);
        ConvertServiceTest.decodable(tune);
        Context app = RuntimeEnvironment.getApplication();
        // The rate prompt's strict position, on the app's second launch.
        PrefsUtil.saveString(app, "videogo_rate_prefs", "vg_rate_position", "2");
        RatePrefs.recordUserEnter(app);
        RatePrefs.recordUserEnter(app);

        VGalleryActivity.selectedItems.add(item(EditorMedia.first, 2000));
        VGalleryActivity.selectedItems.add(item(EditorMedia.second, 3000));
        VGVideoActivity editor = Robolectric.buildActivity(VGVideoActivity.class).setup().get();
        idle();

        // The first second of the tune, picked in the music library.
        editor.findViewById(R.id.tool_music).performClick();
        Intent request = shadowOf(editor).getNextStartedActivity();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(editor, Uri.fromFile(new File(tune))),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(BaseMusicLibraryFragment.EXTRA_MUSIC_PATH, tune)
                .putExtra(BaseMusicLibraryFragment.EXTRA_MUSIC_START, 0)
                .putExtra(BaseMusicLibraryFragment.EXTRA_MUSIC_END, 1000));

        // A sticker from the sticker bar's first group.
        editor.findViewById(R.id.tool_sticker).performClick();
        ViewGroup pager = editor.findViewById(R.id.stickers_container);
        layout(pager, 1080, 600);
        idle();
        RecyclerView grid = findList(pager);
        layout(grid, 1080, 600);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        LVGifStickerCanvasView canvas = editor.findViewById(R.id.video_sticker_canvas);
        assertEquals(1, canvas.getStickersCount());

        editor.findViewById(R.id.video_save).performClick();
        idle();
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("process"));
        Intent started = shadowOf(editor).getNextStartedService();
        assertEquals(ConvertService.class.getName(), started.getComponent().getClassName());
        // The service runs in its own process (":convert"): the param reaches it parcelled.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        received.setExtrasClassLoader(VideoConvertParam.class.getClassLoader());
        VideoConvertParam param = received.getParcelableExtra("param");
        int height = Math.round(720f * canvas.getHeight() / canvas.getWidth() / 2) * 2;
        assertEquals(720, param.outputWidth);
        assertEquals(height, param.outputHeight);
        // The sticker as a whole-frame picture over the whole video.
        assertEquals(1, param.imageList.size());
        assertEquals("720\n" + height, FfmpegTool.probe(param.imageList.get(0).imageFileName, "stream=width,height"));
        assertEquals(5000, param.imageList.get(0).i_endMSec, 0f);

        ShadowDialog.reset();
        Robolectric.buildService(ConvertService.class, received).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 90_000;
        while (editor.getSupportFragmentManager().findFragmentByTag("process") != null
                && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();

        assertNull(editor.getSupportFragmentManager().findFragmentByTag("process"));
        assertEquals(5.0, FfmpegTool.duration(param.outputPath), 0.2);
        assertEquals("h264\nvideo\n720\naac\naudio\n2",
                FfmpegTool.probe(param.outputPath, "stream=codec_name,codec_type,width,channels"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatePromptDialog);
    }
}
