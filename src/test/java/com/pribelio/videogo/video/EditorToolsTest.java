/*
 * Opens the video editor on two gallery clips of 2 s and 3 s and drives each tool through its tab
 * or openTool. It then reads back what the preview holds: the filter type, the filter chain, the
 * held effects, the canvas ratio, scale and colour, the stickers and the music player. setUp fills
 * the static VGalleryActivity.selectedItems before building the activity, and tearDown clears it,
 * so every test starts from the same two clips. Lists are given a size with layout before their
 * cells are read, and idle runs the main looper so posted work has landed before the checks.
 */
package com.pribelio.videogo.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pribelio.videogo.R;
import com.pribelio.videogo.galleryvideo.VGalleryActivity;
import com.pribelio.videogo.galleryvideo.data.VGalleryVideoItem;
import com.pribelio.videogo.video.effect.FlareFilter;
import com.pribelio.videogo.video.music.ui.VGroupMusicLibraryActivity;
import com.pribelio.videogo.video.ui.EditBottomFragment;
import com.pribelio.videogo.video.ui.VGBottomBorderBar;
import com.pribelio.videogo.video.ui.VGBottomEditCutBar;
import com.pribelio.videogo.video.ui.VGBottomFilterBar;
import com.pribelio.videogo.video.ui.VGColorCoverView;
import com.pribelio.videogo.video.ui.VGEffectOpBar;
import com.pribelio.videogo.video.ui.VGHorizontalListView;
import com.videogo.musiclibrary.ui.BaseMusicLibraryFragment;
import com.videogo.slideshow.sticker.LVGifStickerCanvasView;
import com.videogo.videoeditor.activity.EditorTools;
import com.videogo.videoeditor.resouce.LVInputRes;
import com.videogo.videoeditor.widget.LVideoImageShowView;

import org.ixtarix.gallery.ColorPalette;
import org.ixtarix.gallery.VTColorGalleryView;
import org.ixtarix.instatextview.textview.VTInstaTextView;
import org.ixtarix.lib.filter.gpu.GPUFilterType;
import org.ixtarix.lib.filter.gpu.base.FilterGroup;
import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.lib.filter.gpu.blur.GaussianBlurFilter;
import org.ixtarix.lib.filter.gpu.core.GPUScaleUtils;
import org.ixtarix.slideshow.filtereffect.EffectFilter;
import org.ixtarix.slideshow.filtereffect.EffectGroupFilter;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * The editor's tool bars, each opened from its tab, checked on what they hand the preview's
 * renderer: the filter chain, the effect pass and the canvas.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EditorToolsTest {

    /**
     * Shared by all tests of the class, so the clips are made only once, in makeClips.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();
    static String first;
    static String second;

    @BeforeClass
    public static void makeClips() throws Exception {
        EditorMedia.makeClips(folder.getRoot());
        first = EditorMedia.first;
        second = EditorMedia.second;
    }

    private ActivityController<VGVideoActivity> controller;
    private VGVideoActivity editor;
    private LVideoImageShowView preview;

    @Before
    public void setUp() {
        // Called before every test, because Robolectric does not keep shadow state such as the
        // player's media info from one test to the next.
        EditorMedia.prepareDevice();
        // What the picker's confirm leaves for the editor.
        VGalleryActivity.selectedItems.add(item(first, 2000));
        VGalleryActivity.selectedItems.add(item(second, 3000));
        controller = Robolectric.buildActivity(VGVideoActivity.class).setup();
        editor = controller.get();
        preview = editor.getVideoView();
        // Lets the editor's posted start-up work finish before a test touches it.
        idle();
    }

    @After
    public void tearDown() {
        // selectedItems is static; if it were left filled, the next test's editor would open with
        // four clips.
        VGalleryActivity.selectedItems.clear();
        controller.pause().stop().destroy();
    }

    /**
     * Also used by SaveVideoTest to fill the picker's selection.
     */
    static VGalleryVideoItem item(String path, long duration) {
        VGalleryVideoItem item = new VGalleryVideoItem();
        item.setPath(path);
        item.setDuration(duration);
        return item;
    }

    static void idle() {
        // Runs every task already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gives a view an exact size and places it at the origin. No window draws in the test, so a
     * list only creates its cells after such a pass; getChildAt and
     * findViewHolderForAdapterPosition need it first.
     */
    static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same and the meta state is 0. Each event goes straight
        // to the given view, not through its parents.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Looks only at the direct children of the bottom container and fails the test if none has the
     * type, so a call also asserts that the bar is open.
     */
    private <T extends View> T bottomBar(Class<T> type) {
        ViewGroup bottom = editor.findViewById(R.id.video_bottom_container);
        for (int i = 0; i < bottom.getChildCount(); i++) {
            if (type.isInstance(bottom.getChildAt(i))) {
                return type.cast(bottom.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Searches depth first and returns the first match in child order, or null when the subtree
     * holds none. The group passed in is never tested itself.
     */
    static <T> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                T found = find((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Holds the effect bar's effect at position for ms of the playing preview. */
    static VGEffectOpBar holdEffect(VGVideoActivity editor, int position, int ms) {
        editor.openTool(EditorTools.EditorTool.Effect);
        idle();
        VGEffectOpBar bar = find(editor.findViewById(R.id.video_bottom_container), VGEffectOpBar.class);
        RecyclerView effects = bar.findViewById(R.id.effect_container);
        layout(effects, 2000, 200);
        // The position indexes the effect list's adapter. Its cell must fall within the 2000 px
        // laid out, or the view holder lookup returns null.
        View icon = effects.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.effect_item_icon);
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        // Advances the looper clock by ms between down and up and runs what falls due, so the hold
        // lasts that long in preview time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        touch(icon, MotionEvent.ACTION_UP, 10, 10);
        return bar;
    }

    /** The passes the preview hands the GPU view. */
    private List<FilterSource> chain() {
        // Throws ClassCastException if the GPU view's filter is not a FilterGroup.
        return ((FilterGroup) preview.getVideoView().getFilter()).getFilters();
    }

    @SuppressWarnings("unchecked")
    private static List<EffectFilter> effectsOf(EffectGroupFilter group) throws Exception {
        // The pass list is private in EffectGroupFilter, so it is read by reflection. Renaming the
        // field breaks these tests at run time with NoSuchFieldException.
        Field f = EffectGroupFilter.class.getDeclaredField("filters");
        f.setAccessible(true);
        return (List<EffectFilter>) f.get(group);
    }

    @Test
    public void filterBarAppliesTheChosenFilterToThePreview() {
        editor.findViewById(R.id.tool_filter).performClick();
        VGBottomFilterBar bar = bottomBar(VGBottomFilterBar.class);
        VGHorizontalListView list = find(bar, VGHorizontalListView.class);
        layout(list, 2000, 120);
        // All 24 filter cells fit in the 2000 px width, so every cell is a child and its child
        // index equals its filter position.
        assertEquals(24, list.getChildCount());

        // Tap the fourth cell, "Sweet".
        View cell = list.getChildAt(3);
        // The tap is a down and up at the cell's centre, sent to the list itself, so it goes
        // through the list's own touch handling rather than a click on the cell.
        float x = (cell.getLeft() + cell.getRight()) / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, 60);
        touch(list, MotionEvent.ACTION_UP, x, 60);
        idle();
        // Laid out again after the tap, so the selection checks read the cells as they stand now.
        layout(list, 2000, 120);

        assertEquals(GPUFilterType.F22, preview.getFilterType());
        // Every clip resource takes the filter, not just the one on show.
        for (LVInputRes res : editor.getResourceManager().getResources()) {
            assertEquals(GPUFilterType.F22, res.getFilter().getFilterType());
        }
        // The external frame, then the filter.
        List<FilterSource> chain = chain();
        // Three passes: index 1 is the filter, and the effect group stays last, as the effect test
        // also expects.
        assertEquals(3, chain.size());
        assertFalse(chain.get(1) instanceof EffectGroupFilter);
        assertTrue(chain.get(2) instanceof EffectGroupFilter);
        assertTrue(list.getChildAt(3).isSelected());
        assertFalse(list.getChildAt(0).isSelected());

        // The original takes the filter out again.
        View original = list.getChildAt(0);
        // Five pixels in from the left edge lands inside cell 0, whatever its width.
        touch(list, MotionEvent.ACTION_DOWN, original.getLeft() + 5, 60);
        touch(list, MotionEvent.ACTION_UP, original.getLeft() + 5, 60);
        assertEquals(GPUFilterType.NOFILTER, preview.getFilterType());
        // Taking the filter out drops its pass, leaving the frame and the effect group.
        assertEquals(2, chain().size());
    }

    @Test
    public void heldEffectSpansTheTimelineAndUndoRemovesIt() throws Exception {
        // Hold "Flare" for a second of the 5 s video.
        VGEffectOpBar bar = holdEffect(editor, 0, 1000);
        // Releasing the effect leaves the preview paused.
        assertFalse(preview.isPlaying());

        LVEffectRes held = preview.getSpecialEffectShowManager().get(0);
        assertEquals(1, preview.getSpecialEffectShowManager().size());
        assertEquals("Flare", held.getName());
        // The hold starts at 0 ms and lasts 1000 ms of the 5000 ms video, so the range runs from 0
        // to 1000 / 5000 = 0.2, with 0.03 allowed for the looper's timing.
        assertEquals(0f, held.getRangeStart(), 0.01f);
        assertEquals(0.2f, held.getRangeEnd(), 0.03f);
        List<EffectFilter> drawn = effectsOf(preview.getEffectGroup());
        assertEquals(1, drawn.size());
        assertTrue(drawn.get(0) instanceof FlareFilter);
        // The effect group is the last pass of the chain the GPU view draws.
        assertSame(preview.getEffectGroup(), chain().get(chain().size() - 1));

        VGColorCoverView covers = bar.findViewById(R.id.color_cover);
        assertEquals(1, covers.getCovers().size());
        // The bar's timeline marks the same span with one coloured cover ending near 0.2.
        assertEquals(0.2f, covers.getCovers().get(0).endRatio, 0.03f);
        View undo = bar.findViewById(R.id.op_bar_undo);
        assertEquals(View.VISIBLE, undo.getVisibility());

        // Undo clears the effect in three places at once (the preview's list, the bar's covers and
        // the drawn passes), then hides itself.
        undo.performClick();
        assertEquals(0, preview.getSpecialEffectShowManager().size());
        assertEquals(0, covers.getCovers().size());
        assertEquals(0, effectsOf(preview.getEffectGroup()).size());
        assertEquals(View.GONE, undo.getVisibility());
    }

    @Test
    public void aTapOnAnotherClipOpensTheEditBarForIt() {
        RecyclerView strip = editor.findViewById(R.id.video_clip_strip);
        layout(strip, 1080, 200);
        // The first tap selects clip 0, so the second tap lands on a different clip, which is the
        // case under test.
        strip.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();

        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.video_bottom_container) instanceof EditBottomFragment);
        // The preview seeks to clip 1's start, which is 2000 ms, the length of clip 0.
        assertEquals(2000, preview.getCurPlayMs());
        // The flip applies to the selected clip only.
        editor.findViewById(R.id.edit_flip_h).performClick();
        assertTrue(editor.getResourceManager().getResourceAt(1).flipHorizontal);
        assertFalse(editor.getResourceManager().getResourceAt(0).flipHorizontal);
    }

    @Test
    public void borderBarFillsFitsOnBlurAndOnAColour() {
        editor.openTool(EditorTools.EditorTool.FitBg);
        idle();
        VGBottomBorderBar bar = bottomBar(VGBottomBorderBar.class);
        ViewGroup panel = bar.findViewById(R.id.border_bar);
        RecyclerView ratios = find(panel, RecyclerView.class);
        layout(ratios, 2000, 120);
        // The ratio list holds 12 entries, and position 1 is the 1:1 ratio.
        assertEquals(12, ratios.getAdapter().getItemCount());

        // Fill is the first mode: 1:1 crops the clip into a square canvas.
        ratios.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1f, preview.getCanvasRatio(), 0f);
        assertEquals(GPUScaleUtils.ScaleType.CENTER_CROP, preview.getScaleType());
        View gpuView = preview.getVideoView();
        // Measured with at-most bounds of 1080 by 1920, the square canvas takes the full width and
        // an equal height.
        gpuView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        assertEquals(1080, gpuView.getMeasuredWidth());
        assertEquals(1080, gpuView.getMeasuredHeight());

        // Fit puts the whole clip on the blurred frame (the bar's blur starts at its largest).
        View fit = panel.getChildAt(2);
        fit.performClick();
        assertFalse(preview.isCanvasFill());
        assertEquals(16, preview.getBackgroundBlur());
        // Fit adds a Gaussian blur as the chain's second pass and turns blur on in the clip
        // resources as well.
        assertTrue(chain().get(1) instanceof GaussianBlurFilter);
        assertTrue(editor.getResourceManager().getResourceAt(0).blurEnabled);

        // A colour from the background tab replaces the blur.
        bar.findViewById(R.id.border_bg).performClick();
        idle();
        VTColorGalleryView colours = bar.findViewById(R.id.color_gallery_view);
        layout(colours, 1080, 100);
        idle();
        // Colour 7 is chosen before 9, with a layout and an idle after each step, so the gallery
        // has its cells and has handled each selection.
        colours.setSelection(7);
        layout(colours, 1080, 100);
        idle();
        colours.setSelection(9);
        layout(colours, 1080, 100);
        idle();
        // Choosing a colour sets the blur to 0, switches to center-inside and removes every blur
        // pass. The colour reaches clip 1's resource as well as the preview.
        assertEquals(ColorPalette.getColor(9), preview.getCanvasColor());
        assertEquals(0, preview.getBackgroundBlur());
        assertEquals(GPUScaleUtils.ScaleType.CENTER_INSIDE, preview.getScaleType());
        for (FilterSource pass : chain()) {
            assertFalse(pass instanceof GaussianBlurFilter);
        }
        assertEquals(ColorPalette.getColor(9), editor.getResourceManager().getResourceAt(1).backgroundColor);
    }

    @Test
    public void musicPickedInTheLibraryLoopsWithThePreview() {
        editor.findViewById(R.id.tool_music).performClick();
        // Tapping the music tool starts the library activity instead of opening a bar.
        Intent request = shadowOf(editor).getNextStartedActivity();
        assertEquals(VGroupMusicLibraryActivity.class.getName(), request.getComponent().getClassName());

        String tune = "/sdcard/Music/tune.m4a";
        // The player is told the tune lasts 60 s, keyed by the file URI the editor will play, so
        // it can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(editor, new Uri.Builder().scheme("file").path(tune).build()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Intent picked = new Intent()
                .putExtra(BaseMusicLibraryFragment.EXTRA_MUSIC_PATH, tune)
                .putExtra(BaseMusicLibraryFragment.EXTRA_MUSIC_TITLE, "Tune")
                .putExtra(BaseMusicLibraryFragment.EXTRA_MUSIC_START, 10000)
                .putExtra(BaseMusicLibraryFragment.EXTRA_MUSIC_END, 20000);
        // Delivers the library's result as an OK return; the 10000 to 20000 ms extras mark the
        // picked part of the tune.
        shadowOf(editor).receiveResult(request, Activity.RESULT_OK, picked);
        assertEquals("Tune", ((TextView) editor.findViewById(R.id.tool_music)).getText().toString());
        assertEquals(tune, editor.getMusicPath());

        // Play starts the preview and the music together. After 500 ms of looper time the music is
        // playing, and a second tap pauses it.
        editor.findViewById(R.id.video_play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(editor.getMusicPlayer().isPlaying());
        editor.findViewById(R.id.video_play).performClick();
        assertFalse(editor.getMusicPlayer().isPlaying());
    }

    @Test
    public void stickersTextsAndGifsGoOnTheVideo() {
        LVGifStickerCanvasView canvas = editor.findViewById(R.id.video_sticker_canvas);

        // A sticker from the sticker bar's first group.
        editor.findViewById(R.id.tool_sticker).performClick();
        ViewGroup pager = editor.findViewById(R.id.stickers_container);
        // The pager is laid out and idled before its grid is searched, so its page and grid exist
        // by then.
        layout(pager, 1080, 600);
        idle();
        RecyclerView grid = find(pager, RecyclerView.class);
        layout(grid, 1080, 600);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(1, canvas.getStickersCount());

        // A typed text, as a sticker when done.
        editor.openTool(EditorTools.EditorTool.Text);
        VTInstaTextView text = bottomBar(VTInstaTextView.class);
        layout(text, 1080, 900);
        ((EditText) text.findViewById(R.id.vt_text_edit)).setText("Hi");
        // The typed text becomes a sticker only when done is pressed.
        text.findViewById(R.id.vt_text_done).performClick();
        assertEquals(2, canvas.getStickersCount());

        // A GIF from the downloaded page, which holds the GIFs the app ships.
        editor.openTool(EditorTools.EditorTool.Gif);
        ViewGroup gifPager = editor.findViewById(R.id.video_gif_pager);
        // Waits up to 10 s of wall time, advancing the looper 50 ms per pass and laying the pager
        // out again, until the GIF grid exists with at least two items. If that never happens,
        // gifs stays null or short and the next lines fail.
        long end = System.currentTimeMillis() + 10000;
        RecyclerView gifs = null;
        while ((gifs == null || gifs.getAdapter().getItemCount() < 2) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            layout(gifPager, 1080, 600);
            gifs = find(gifPager, RecyclerView.class);
        }
        layout(gifs, 1080, 600);
        View first = gifs.getChildAt(0);
        touch(gifs, MotionEvent.ACTION_DOWN, first.getLeft() + 5, first.getTop() + 5);
        touch(gifs, MotionEvent.ACTION_UP, first.getLeft() + 5, first.getTop() + 5);
        idle();
        assertEquals(3, canvas.getStickersCount());
        // Adding the GIF leaves no sticker selected, hence -1.
        assertEquals(-1, editor.getStickerController().getSelectedIndex());
    }

    @Test
    public void cutTabTakesTheOpenToolBarAway() {
        editor.findViewById(R.id.tool_filter).performClick();
        bottomBar(VGBottomFilterBar.class);
        // bottomBar fails if a bar is missing, so these two calls check that the filter bar was
        // open first and that the cut bar opened. The last check then searches the whole container
        // for the filter bar.
        editor.findViewById(R.id.tool_cut).performClick();
        bottomBar(VGBottomEditCutBar.class);
        assertNull(find(editor.findViewById(R.id.video_bottom_container), VGBottomFilterBar.class));
    }
}
