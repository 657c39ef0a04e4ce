/*
 * Combines several effects into one GPU filter stage and draws with whichever member's timeline
 * range covers the current frame. setFrameRange supplies the total and current frame before each
 * onDraw, which turns each member's fractional range into frame numbers. A matching member is
 * drawn, and it may first get a progress value derived from its frame offset. Otherwise the
 * group's own FilterSource drawing runs. Lifecycle, size, progress and input-pass calls are also
 * forwarded to members, so members must be added before initialization to be set up.
 */
package org.ixtarix.slideshow.filtereffect;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Passes setup and state calls on to every member that is also a FilterSource, but draws with at most one
 * member per frame.
 */
public class EffectGroupFilter extends FilterSource {

    /**
     * addEffect never adds null, but the same filter can be added twice.
     */
    private List<EffectFilter> filters = new ArrayList<EffectFilter>();
    /**
     * Each addEffect call overwrites this, so the flag from the last added effect is passed to
     * apply for every member.
     */
    private boolean forward = false;
    /**
     * Both frame fields stay 0 until setFrameRange is called. With frameCount 0, every range maps
     * to frames 0..0, so every effect matches frame 0 and the last one is drawn.
     */
    private int frameCount = 0;
    private int currentFrame = 0;

    public void addEffect(EffectFilter ef, boolean isForward) {
        if (ef != null) {
            filters.add(ef);
        }
        this.forward = isForward;
    }

    @Override
    public void onInit() {
        super.onInit();

        for (EffectFilter f : filters) {
            if (f instanceof FilterSource) {
                ((FilterSource)f).initialize();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        for (EffectFilter f : filters) {
            if ((f != null) && (f instanceof FilterSource)) {
                ((FilterSource)f).release();
            }
        }
    }

    @Override
    public void onInitialized() {
        super.onInitialized();

        for (EffectFilter f : filters) {
            if ((f != null) && (f instanceof FilterSource)) {
                ((FilterSource)f).onInitialized();
            }
        }
    }

    @Override
    public void setProgress(float alpha) {
        super.setProgress(alpha);
        for (EffectFilter f : filters) {
            if ((f != null) && (f instanceof FilterSource)) {
                ((FilterSource)f).setProgress(alpha);
            }
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (EffectFilter f : filters) {
            if ((f != null) && (f instanceof FilterSource)) {
                ((FilterSource)f).onOutputSizeChanged(width, height);
            }
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        int ef_frameIndex = -1;
        EffectFilter ef2apply = null;
        // the last effect whose frame range contains the current frame wins
        for (EffectFilter f : filters) {
            if (f == null) {
                continue;
            }
            LVEffectRes ef = f.getEffect();
            if (ef == null) {
                continue;
            }
            // The cast truncates. For example, rangeStart 0.25 and rangeEnd 0.5 with frameCount
            // 100 give frames 25 to 50.
            int effectFrameStart = (int)(ef.getRangeStart() * this.frameCount);
            int effectFrameEnd = (int)(ef.getRangeEnd() * this.frameCount);
            // A range reaching the end is stretched to currentFrame+1, so the effect stays active
            // on every frame from its start, even past frameCount.
            if (ef.getRangeEnd() > 0.999) {
                effectFrameEnd = currentFrame+1;
            }
            // Both bounds are inclusive, so two adjacent ranges share their boundary frame and the
            // later list entry takes it.
            if ((effectFrameStart <= this.currentFrame)
                    && (this.currentFrame <= effectFrameEnd)) {
                ef_frameIndex = this.currentFrame - effectFrameStart;
                ef2apply = f;
            }
        }
        // A matched member that is not a FilterSource cannot draw, so the group draws itself
        // instead.
        if ((ef2apply != null) && (ef2apply instanceof FilterSource)) {
            // apply gets the absolute frame number, not the offset within the effect.
            ef2apply.apply(this.forward, this.currentFrame);
            FilterSource f3 = (FilterSource)ef2apply;
            LVEffectRes e1 = ef2apply.getEffect();
            if (e1 == null) {
                super.onDraw(textureId, cubeBuffer, textureBuffer);
                return;
            }
            // The resource's index works as a cycle length in frames; -1 leaves the progress as
            // last set through setProgress. For example, index 300 and offset 450 give 450 % 300 =
            // 150, and 150 / 300 = 0.5.
            int ef_frameCount = e1.getIndex();
            if ((ef_frameCount != -1) && (ef_frameIndex != -1)) {
                float trans = (ef_frameIndex % (float)ef_frameCount) / (float)ef_frameCount;
                // This overrides the alpha that setProgress forwarded to members.
                f3.setProgress(trans);
            }
            f3.onDraw(textureId, cubeBuffer, textureBuffer);
        } else {
            super.onDraw(textureId, cubeBuffer, textureBuffer);
        }
    }

    @Override
    public void setInputFromPreviousPass(boolean render) {
        super.setInputFromPreviousPass(render);
        for (EffectFilter f : filters) {
            if ((f != null) && (f instanceof FilterSource)) {
                ((FilterSource)f).setInputFromPreviousPass(render);
            }
        }
    }

    /**
     * Takes the total first and the current frame second; must be called before each draw for the
     * frame selection to advance.
     */
    public void setFrameRange(int frameCount, int frameIndex) {
        this.currentFrame = frameIndex;
        this.frameCount = frameCount;

    }
}
