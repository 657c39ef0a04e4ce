/*
 * Runs a whole save. The editor builds the conversion request, and the test carries it through a
 * Parcel as another process would receive it. It then runs ConvertService on the request and
 * probes the output with FfmpegTool and the GL draws recorded by the RecordingGLES20 shadow. save
 * must come before convert, and convert blocks until the editor's "process" fragment goes away. A
 * second test damages the input clip and checks the toast.
 */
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
import android.view.ViewGroup;

import com.pribelio.videogo.R;
import com.pribelio.videogo.galleryvideo.VGalleryActivity;
import com.pribelio.videogo.rate.RatePrefs;
import com.pribelio.videogo.rate.RatePromptDialog;
import com.videogo.base.util.PrefsUtil;
import com.videogo.mediautils.video.FfmpegTool;
import com.videogo.musiclibrary.ui.BaseMusicLibraryFragment;
import com.videogo.slideshow.save.LVVideoGif;
import com.videogo.slideshow.sticker.LVGifStickerCanvasView;
import com.videogo.slideshow.sticker.Sticker;
import com.videogo.videoeditor.activity.EditorTools;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.cyvirix.slideshow.save.VideoConvertParam;
import org.ixtarix.lib.filter.gpu.RecordingGLES20;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Save from the editor: two clips, a tune, an effect and a sticker go through ConvertService into
 * the saved video, and the rate prompt in its strict position follows; a failed save says why.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp", shadows = {ConvertServiceTest.DeviceExtractor.class, RecordingGLES20.class})
public class SaveVideoTest {

    // A new folder for each test, since each test makes its own clips.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // selectedItems is static, so it is emptied for the next test.
        VGalleryActivity.selectedItems.clear();
    }

    @Test
    public void savesTheClipsWithMusicEffectAndStickerThenPromptsRating() throws Exception {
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

        VGalleryActivity.selectedItems.add(EditorToolsTest.item(EditorMedia.first, 2000));
        VGalleryActivity.selectedItems.add(EditorToolsTest.item(EditorMedia.second, 3000));
        VGVideoActivity editor = Robolectric.buildActivity(VGVideoActivity.class).setup().get();
        EditorToolsTest.idle();

        // The tune's second from 0.5 s, picked in the music library.
        editor.findViewById(R.id.tool_music).performClick();
        Intent request = shadowOf(editor).getNextStartedActivity();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(editor, new Uri.Builder().scheme("file").path(tune).build()),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(BaseMusicLibraryFragment.EXTRA_MUSIC_PATH, tune)
                .putExtra(BaseMusicLibraryFragment.EXTRA_MUSIC_START, 500)
                .putExtra(BaseMusicLibraryFragment.EXTRA_MUSIC_END, 1500));
        // The first clip cut to its last 1.5 s; "Swirl" held from 0.4 s for half a second.
        editor.openTool(EditorTools.EditorTool.Cut);
        // Cutting 500 to 2000 ms keeps 1.5 s of the first clip, so the video runs 1500 + 3000 =
        // 4500 ms.
        editor.onCutConfirmed(500, 2000, true);
        editor.getVideoView().seekTo(400);
        // Effect position 5, held 500 ms from 400 ms, spans about 400 / 4500 ≈ 0.09 to 900 / 4500
        // = 0.2 of the video.
        EditorToolsTest.holdEffect(editor, 5, 500);

        // A sticker from the sticker bar's first group.
        editor.findViewById(R.id.tool_sticker).performClick();
        ViewGroup pager = editor.findViewById(R.id.stickers_container);
        EditorToolsTest.layout(pager, 1080, 600);
        EditorToolsTest.idle();
        RecyclerView grid = EditorToolsTest.find(pager, RecyclerView.class);
        EditorToolsTest.layout(grid, 1080, 600);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        LVGifStickerCanvasView canvas = editor.findViewById(R.id.video_sticker_canvas);
        // A GIF the app ships, as the GIF list hands it over.
        Sticker shipped = new Sticker();
        shipped.setFilePath("gif/native/gif_01.gif");
        shipped.setFileType(0);
        editor.onGifSelected(shipped);
        assertEquals(2, canvas.getStickersCount());

        // The output height keeps the canvas's aspect at 720 wide and is rounded to an even
        // number. For a 1080 by 1920 canvas: 720 × 1920 / 1080 = 1280, halved to 640, rounded and
        // doubled back to 1280.
        int height = Math.round(720f * canvas.getHeight() / canvas.getWidth() / 2) * 2;
        Intent received = save(editor);
        VideoConvertParam param = received.getParcelableExtra("param");
        assertEquals(720, param.outputWidth);
        assertEquals(height, param.outputHeight);
        // The sticker as a whole-frame picture over the whole video; the GIF as its file, half
        // the width wide from 0.4 of the width, where the editor puts it.
        assertEquals(1, param.imageList.size());
        LVVideoGif gif = param.gifList.get(0);
        assertEquals("gif", FfmpegTool.probe(gif.imageFileName, "format=format_name"));
        // 360 is half of 720 and 288 is 0.4 × 720. Both overlays end at 4500 ms, the video's full
        // length.
        assertEquals(360, gif.i_width);
        assertEquals(288, gif.i_overlayX, 1);
        assertEquals(4500, gif.i_endMSec, 0f);
        assertEquals("720\n" + height, FfmpegTool.probe(param.imageList.get(0).imageFileName, "stream=width,height"));
        assertEquals(4500, param.imageList.get(0).i_endMSec, 0f);

        // Cleared just before the conversion, so the recorded draws and the latest dialog come
        // from it alone.
        ShadowDialog.reset();
        RecordingGLES20.reset();
        convert(editor, received);

        assertEquals(4.5, FfmpegTool.duration(param.outputPath), 0.2);
        // Two streams are expected: h264 video 720 wide and two-channel AAC audio.
        assertEquals("h264\nvideo\n720\naac\naudio\n2",
                FfmpegTool.probe(param.outputPath, "stream=codec_name,codec_type,width,channels"));
        // The tune (880 Hz) plays on, looped, over the clips' tone.
        assertTrue(rms(FfmpegTool.ffmpeg("-ss", "3.5", "-t", "0.5", "-i", param.outputPath,
                "-af", "bandpass=f=880:width_type=h:w=50", "-ac", "1", "-f", "s16le", "-")) > 500);
        // Each frame (25 a second) is drawn once; Swirl's shader draws the frames of its span only.
        LVEffectRes swirl = param.effectResList.get(0);
        List<Integer> swirled = new ArrayList<>();
        for (int i = 0; i < RecordingGLES20.draws.size(); i++) {
            if (RecordingGLES20.source(RecordingGLES20.draws.get(i).program).contains("radians(uD")) {
                swirled.add(i);
            }
        }
        // 4500 ms at 40 ms a frame gives 112.5, so about 112 draws.
        assertEquals(112, RecordingGLES20.draws.size(), 2);
        // A span's frame index is its ratio times 4500 / 40; a start of about 0.09 gives frame 10.
        assertEquals(swirl.getRangeStart() * 4500 / 40, swirled.get(0), 1);
        assertEquals(swirl.getRangeEnd() * 4500 / 40, swirled.get(swirled.size() - 1), 1);
        // The swirled frames form one unbroken run: their count equals the distance from the first
        // to the last plus one.
        assertEquals(swirled.size(), swirled.get(swirled.size() - 1) - swirled.get(0) + 1);
        // The strict prompt shows once the save has finished.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatePromptDialog);
    }

    @Test
    public void aFailedSaveSaysWhy() throws Exception {
        EditorMedia.makeClips(folder.getRoot());
        EditorMedia.prepareDevice();
        VGalleryActivity.selectedItems.add(EditorToolsTest.item(EditorMedia.first, 2000));
        VGVideoActivity editor = Robolectric.buildActivity(VGVideoActivity.class).setup().get();
        EditorToolsTest.idle();
        // The clip's file is damaged before the save reads it. The damaged copy is moved in whole,
        // as a thumbnail load may still be reading the old file mapped in memory.
        File damaged = folder.newFile();
        Files.write(damaged.toPath(), new byte[]{1, 2, 3});
        Files.move(damaged.toPath(), Paths.get(EditorMedia.first), StandardCopyOption.REPLACE_EXISTING);

        // The conversion fails on the damaged input; convert still returns once the progress
        // fragment closes.
        convert(editor, save(editor));

        assertEquals("Not saved: a video can't be read", ShadowToast.getTextOfLatestToast());
    }

    /** Taps Save; the intent that ConvertService, in its own process (":convert"), receives. */
    private static Intent save(VGVideoActivity editor) {
        editor.findViewById(R.id.video_save).performClick();
        EditorToolsTest.idle();
        // The progress fragment, tagged "process", must be up before the service runs.
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("process"));
        Intent started = shadowOf(editor).getNextStartedService();
        assertEquals(ConvertService.class.getName(), started.getComponent().getClassName());
        // Writing the intent to a Parcel and reading it back hands the test the request as the
        // other process would get it, so VideoConvertParam has to survive parcelling.
        Parcel parcel = Parcel.obtain();
        started.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the param's class loader, unparcelling the extra could not find
        // VideoConvertParam.
        received.setExtrasClassLoader(VideoConvertParam.class.getClassLoader());
        return received;
    }

    /** Runs ConvertService until the editor's progress closes. */
    private static void convert(VGVideoActivity editor, Intent received) throws InterruptedException {
        // Builds the service with the request and delivers one start command with start id 1.
        Robolectric.buildService(ConvertService.class, received).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 90_000;
        // Polls for up to 90 s of wall time, idling the main looper every 20 ms so that work
        // posted to it from other threads runs. The final assert fails if the progress never
        // closed.
        while (editor.getSupportFragmentManager().findFragmentByTag("process") != null
                && System.currentTimeMillis() < end) {
            EditorToolsTest.idle();
            Thread.sleep(20);
        }
        EditorToolsTest.idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("process"));
    }

    private static double rms(byte[] pcm) {
        double sum = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // Samples are 16-bit little-endian: the low byte is masked to stay unsigned and the
            // high byte keeps its sign. An odd last byte is skipped.
            short sample = (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
            sum += sample * (double) sample;
        }
        // Divides by the sample count; an empty buffer gives NaN, which fails the > 500 check.
        return Math.sqrt(sum / (pcm.length / 2));
    }
}
