/*
 * A bar for applying timed video effects: it lists effects horizontally, and the adapter's select
 * callbacks open or close a copy of an effect at the current play position. Each copy is paired
 * with a colored cover on the timeline that grows while the video plays. setVideoInfo must run
 * before effects are used, since it attaches the playback listeners, fills the preview seek bar
 * and shares an EffectList with the video view. Closing the bar detaches the listeners and hands
 * the covers back to the CoverItemStore, and undo removes the newest cover and the newest effect
 * together.
 */
package com.pribelio.videogo.video.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.pribelio.videogo.R;
import com.pribelio.videogo.video.EdgePaddingDecoration;
import com.pribelio.videogo.video.media.TipPreferences;
import com.pribelio.videogo.video.preview.EffectAdapter;
import com.pribelio.videogo.video.ui.seek.VGPreViewSeekBar;
import com.videogo.base.util.DisplayUtil;
import com.videogo.videoeditor.resouce.LVInputRes;
import com.videogo.videoeditor.widget.LVideoImageShowView;

import java.util.ArrayList;
import java.util.List;

import org.ixtarix.slideshow.filtereffect.EffectList;
import org.ixtarix.slideshow.filtereffect.LVEffectRes;
import org.ixtarix.slideshow.utils.EventReporter;

public class VGEffectOpBar extends VGNormalOpBar implements EffectAdapter.EffectSelectListener, VGPreViewSeekBar.SeekVisibleListener, LVideoImageShowView.PlayTimeListener, LVideoImageShowView.BarCommonCallback {
    private CoverItemStore coverContainer;
    private LVideoImageShowView videoView;
    private VGPreViewSeekBar previewSeekBar;
    /**
     * Taken from the video view, or created and set on it when absent, so effects added here are
     * the ones refreshEffects applies and they persist between openings of the bar.
     */
    private EffectList specialEffectManager;
    private VGColorCoverView coverView;
    /**
     * The cover being widened, set in startEffect and cleared in stopEffect.
     */
    private VGColorCoverView.ColorCover currentCover;
    /**
     * The effect whose range end is still open; it becomes null once stopEffect or the
     * end-of-playback check in onPlayProgress closes it.
     */
    private LVEffectRes currentEffect;
    private FrameLayout fullTool;

    public VGEffectOpBar(Context context) {
        super(context);
    }

    public VGEffectOpBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VGEffectOpBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.vg_view_bar_effect, this, true);
        previewSeekBar = (VGPreViewSeekBar) findViewById(R.id.effect_op_preview);
        coverView = (VGColorCoverView) findViewById(R.id.color_cover);
        initEffectList();
        initBarButtons();
    }

    private void showEffectTip() {
        // The tip is added only when setFullTool has supplied a container, and its key is saved so
        // it appears just once.
        if (!TipPreferences.hasTip(getContext(), "tip_key_effect") && null != fullTool) {
            VGToolTip vgToolTip = new VGToolTip(getContext());
            fullTool.addView(vgToolTip);
            fullTool.bringChildToFront(vgToolTip);
            TipPreferences.saveTip(getContext(), "tip_key_effect");
        }
    }

    private void initEffectList() {
        final RecyclerView effectList = (RecyclerView) findViewById(R.id.effect_container);
        effectList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        int padding = DisplayUtil.dp2px(getContext(), 5.0F);
        EdgePaddingDecoration decoration = new EdgePaddingDecoration(padding,padding,padding);
        effectList.addItemDecoration(decoration);
        EffectAdapter adapter = new EffectAdapter(getContext());
        adapter.setOnEffectSelectListener(this);
        effectList.setAdapter(adapter);
    }

    public void setCoverContainer(CoverItemStore covers){
        this.coverContainer = covers;
        // If the cover view is not inflated yet, the store is only kept; resetBar later writes the
        // covers back to it.
        if(coverView != null){
            coverView.clear();
            List<VGColorCoverView.ColorCover> list = coverContainer.getCovers();
            if(list == null){
                return;
            }
            for(VGColorCoverView.ColorCover cover : list){
                coverView.addCover(cover);
            }
        }
    }

    public void setVideoInfo(LVideoImageShowView videoView) {
        //-- prepare video
        this.videoView = videoView;
        // Any early return leaves videoView assigned but no listeners attached.
        if(videoView == null || videoView.getInputOperator() == null || previewSeekBar == null){
            return;
        }
        videoView.setPlayTimeListener(this);
        videoView.setBarCommonCallback(this);
        previewSeekBar.setActionListener(seekListener);
        previewSeekBar.setVisibleListener(this);
        //see if cover is visible
        if(coverView != null && coverView.getCovers().size() > 0 && undoButton != null){
            undoButton.setVisibility(VISIBLE);
        }
        LVInputRes video = videoView.getInputOperator().getResourceAt(0);
        // Seek bar data and the effect manager are set up only when the first resource has resType
        // 0.
        if(video == null || video.resType != 0){
            return;
        }
        //set default seek bar data
        if(videoView.getInputOperator() != null && videoView.getInputOperator().getResources() != null) {
            if (videoView.getInputOperator().getResources().size() > 0) {
                List<String> undertitle = new ArrayList<>();
                List<Long> times = new ArrayList<>();
                for (LVInputRes res : videoView.getInputOperator().getResources()) {
                    undertitle.add(res.sourcePath);
                    // Each thumbnail's duration is its trimmed length, e.g. start 2000 and end
                    // 7000 give 5000.
                    times.add(res.endTime - res.startTime);
                }
                previewSeekBar.setData(undertitle, times);
            }
        }
        specialEffectManager = videoView.getSpecialEffectShowManager();
        if(specialEffectManager == null){
            specialEffectManager = new EffectList();
            videoView.setSpecialEffectShowManager(specialEffectManager);
        }
    }

    @Override
    protected void onBarClosed(){
        hideBar();
        resetBar();
    }

    /**
     * Expects videoView, coverContainer and coverView to be set. The covers are handed to the
     * store before coverView is cleared.
     */
    private void resetBar(){
        videoView.setPlayTimeListener(null);
        videoView.setBarCommonCallback(null);
        if(undoButton != null){
            undoButton.setVisibility(GONE);
        }
        if(previewSeekBar != null) {
            previewSeekBar.clearBitmaps();
        }
        coverContainer.updateCovers(coverView.getCovers(), true);
        coverView.clear();
        removeCallbacks(coverUpdater);
    }

    @Override
    public void onPlayProgress(final int position) {
        if(videoView == null || videoView.getInputOperator() == null){
            return;
        }
        // The total is read here, and the seek bar update is posted to run on the view's message
        // queue.
        final int totalMs = videoView.getInputOperator().updateTotalDuration();
        post(new Runnable() {
            @Override
            public void run() {
                setSeekProgress(position, totalMs);
            }
        });
        // Playback counts as finished within 200 ms of the end, e.g. position 9800 of 10000. The
        // effectFinished latch resets once playback is before that window again, so the auto-close
        // below runs once per pass.
        boolean finished = position + 200 >= totalMs;
        if (!finished && effectFinished){
            effectFinished = false;
        }
        // An effect still open at the end is extended to the full range, cover growth stops, and
        // coverFinisher stretches the cover to the end.
        if(null != currentEffect && finished && !effectFinished) {
            currentEffect.setRangeEnd(1f);
            currentEffect = null;
            removeCallbacks(coverUpdater);
            post(coverFinisher);
            effectFinished = true;
        }
    }

    public void setSeekProgress(int position, int totalTimeMs){
        if(previewSeekBar != null){
            previewSeekBar.setSeekBarPosition((float)position / (float)totalTimeMs);
        }
    }

    public void setDefaultSeekBallPosition(float ratio) {
        if(previewSeekBar != null) {
            previewSeekBar.setSeekBarPosition(ratio);
        }
    }

    @Override
    public void onBitmapsReady() {
        if(coverView != null) {
            coverView.invalidate();
        }
    }

    @Override
    public void startEffect(LVEffectRes res, int color) {
        if(videoView == null ||res == null ){
            return;
        }
        if(coverView.getCovers().size() == 0 && undoButton != null){
            undoButton.setVisibility(VISIBLE);
        }
        if(!videoView.isPlaying()){
            videoView.play();
        }
        currentCover = new VGColorCoverView.ColorCover(getCoverColor(color));
        // The cover starts at the play fraction, e.g. 3000 of 10000 ms gives 0.3.
        currentCover.startRatio = (float)videoView.getCurPlayMs()/videoView.getTotalTimeMs();
        if(coverView != null){
            VGColorCoverView.ColorCover last = coverView.getLastCover();
            if(last != null){
                // A positive gap of at most 100 ms after the previous cover is closed so covers
                // abut. With total 10000, a last end of 0.30 and a start of 0.305 (a 50 ms gap),
                // the start snaps to 0.30; a zero or negative gap is left as is.
                if((currentCover.startRatio - last.endRatio) * videoView.getTotalTimeMs() <= 100 && (currentCover.startRatio - last.endRatio) * videoView.getTotalTimeMs() > 0){
                    currentCover.startRatio = last.endRatio;
                }
            }
            // The cover starts with zero width and coverUpdater widens it as playback advances.
            currentCover.endRatio = currentCover.startRatio;
            coverView.addCover(currentCover);
            coverView.invalidate();
        }
        post(coverUpdater);
        // A copy is taken so each application keeps its own range. Its start uses the raw play
        // fraction, not the snapped cover start.
        currentEffect = res.copy();
        currentEffect.setRangeStart((float)videoView.getCurPlayMs()/videoView.getTotalTimeMs());
        if(specialEffectManager != null){
            // Appended last so undoLastCover removes the newest effect.
            specialEffectManager.add(currentEffect);
        }
        videoView.refreshEffects();
        if(!videoView.isPlaying()){
            videoView.play();
        }
        if (null != currentEffect){
            EventReporter.reportEvent(videoView.getContext(), "video",
                    "Effect", currentEffect.getName());
        }
    }

    @Override
    public void stopEffect() {
        if(videoView != null ){
            videoView.pause();
        }
        // A cover that never grew gets a minimum width of 0.02 of the timeline, e.g. 200 ms of a
        // 10 s video.
        if(coverView != null && currentCover!=null && currentCover.startRatio == currentCover.endRatio){
            currentCover.endRatio = currentCover.startRatio + 0.02f;
            coverView.invalidate();
        }
        removeCallbacks(coverUpdater);
        currentCover = null;
        if(null != currentEffect) {
            currentEffect.setRangeEnd((float) videoView.getCurPlayMs() / videoView.getTotalTimeMs());
            currentEffect = null;
        }
    }

    @Override
    public void undoLastCover() {
        // The cover list and the effect list are popped separately. They stay in step only while
        // each startEffect added to both.
        if(videoView != null && coverView != null && coverView.getCovers().size() > 0) {
            coverView.undo();
            if(coverView.getCovers().size() <= 0 && undoButton != null){
                undoButton.setVisibility(GONE);
            }
        }
        if(videoView != null && specialEffectManager != null
                && specialEffectManager.remove(specialEffectManager.size() - 1) != null) {
            videoView.refreshEffects();
        }
    }

    public void setFullTool(FrameLayout fullTool) {
        this.fullTool = fullTool;
        showEffectTip();
    }

    /**
     * Pauses while dragging and seeks to progress times the total, e.g. 0.25 of 8000 ms seeks to
     * 2000. The accurate flag chooses seekTo over quickSeekTo.
     */
    private VGPreViewSeekBar.SeekActionListener seekListener = new VGPreViewSeekBar.SeekActionListener() {
        @Override
        public void onSeekBegin() {
            if(videoView != null && videoView.isPlaying()){
                videoView.pause();
            }
        }

        @Override
        public void onSeekProgress(float progress, boolean accurate) {
            if(videoView == null || videoView.getInputOperator() == null){
                return;
            }
            if(videoView != null) {
                if(videoView.isPlaying()){
                    videoView.pause();
                }
                if(accurate) {
                    videoView.seekTo((int) (videoView.getTotalTimeMs() * progress));
                }else{
                    videoView.quickSeekTo((int) (videoView.getTotalTimeMs() * progress));
                }
            }
        }

    };

    /**
     * Reposts itself every 100 ms until stopEffect, the end-of-playback check or resetBar removes
     * it. The end only moves forward, so a play position before the cover start, after a seek or
     * loop, leaves the cover unchanged.
     */
    private Runnable coverUpdater = new Runnable() {
        @Override
        public void run() {
            if(currentCover != null){
                float endRatio = (float)videoView.getCurPlayMs()/videoView.getTotalTimeMs();
                if(currentCover.startRatio <= endRatio) {
                    currentCover.endRatio = endRatio;
                }
            }
            coverView.invalidate();
            postDelayed(coverUpdater, 100);
        }
    };
    /**
     * Latch that stops the end-of-playback auto-close from repeating while playback stays inside
     * the final 200 ms.
     */
    boolean effectFinished = false;
    /**
     * Runs once per post and pins the open cover's end to 1 unless the play position is before the
     * cover start.
     */
    private Runnable coverFinisher = new Runnable() {
        @Override
        public void run() {
            if(currentCover != null){
                float endRatio = (float)videoView.getCurPlayMs()/videoView.getTotalTimeMs();
                if(currentCover.startRatio <= endRatio) {
                    currentCover.endRatio = 1f;
                }
            }
            if(coverView != null)
                coverView.invalidate();
            removeCallbacks(coverFinisher);
        }
    };
}
