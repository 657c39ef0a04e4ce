/*
 * Chains filters into one FilterSource. onInit initialises the members, onOutputSizeChanged
 * forwards the size and frame index, and onDraw feeds each enabled member the previous member's
 * output through framebuffer textures. prepareDraw rebuilds those framebuffers whenever the output
 * size or buffer count changes. Until onOutputSizeChanged has given a positive size, onDraw draws
 * nothing. onDestroy deletes the framebuffers and releases every member, so the group owns its
 * filters.
 */
package org.ixtarix.lib.filter.gpu.base;

import android.opengl.GLES20;

import org.ixtarix.lib.filter.gpu.core.GPUScaleUtils;
import org.ixtarix.lib.filter.gpu.params.Rotation;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

/**
 * Runs its enabled filters one after another. Every pass but the last draws into a framebuffer
 * whose texture the next pass reads; the last draws into the framebuffer bound by the caller (so a
 * group can sit inside another). A
 * two-input BaseGpuFilter gets the group's input texture as its second texture.
 */
public class FilterGroup extends FilterSource {
    /**
     * May contain nulls, and every loop here skips them.
     */
    protected List<FilterSource> filters;
    /**
     * Parallel arrays in which frameBufferTextures[i] is attached to frameBuffers[i]; both are
     * null when no buffers exist.
     */
    protected int[] frameBuffers;
    protected int[] frameBufferTextures;
    /**
     * Selects which of the two buffers the next buffered pass writes to; it is reset to true at
     * the start of each draw.
     */
    protected boolean useFirstBuffer = true;
    /** With pingPong two framebuffers take turns; otherwise each pass has its own. */
    protected boolean pingPong = true;
    protected boolean logEnabled = false;
    /**
     * The RGBA colour each framebuffer is cleared to before a pass draws into it.
     */
    protected float[] clearColor = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
    /** Quad and texture coordinates for reading a framebuffer texture upright. */
    protected final FloatBuffer flippedCubeBuffer;
    protected final FloatBuffer flippedTextureBuffer;
    /**
     * The size the current buffers were made for, compared with the output size in prepareDraw.
     */
    private int bufferWidth;
    private int bufferHeight;

    public FilterGroup(List<FilterSource> filters) {
        this.filters = filters;
        // The quad stays as given, but the texture coordinates are flipped vertically for reading
        // the group's own framebuffer textures.
        flippedCubeBuffer = floatBuffer(GPUScaleUtils.CUBE);
        flippedTextureBuffer = floatBuffer(GPUScaleUtils.getRotation(Rotation.NORMAL, false, true));
    }

    /**
     * Direct, native-order storage as GL pointer calls need, 4 bytes per float, with the position
     * reset to 0 so GL reads from the first value.
     */
    static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public List<FilterSource> getFilters() {
        return filters;
    }

    /**
     * Null is ignored. A member added after initialisation is not initialised by this method.
     */
    public void addFilter(FilterSource filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    @Override
    public void onInit() {
        // The group's own program is built before the members build theirs.
        super.onInit();
        for (FilterSource filter : filters) {
            if (filter != null) {
                filter.initialize();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Framebuffers are deleted first, then the members are released, then the group's own
        // teardown runs.
        destroyFrameBuffers();
        for (FilterSource filter : filters) {
            if (filter != null) {
                filter.release();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        for (FilterSource filter : filters) {
            if (filter != null) {
                // Members receive the group's frameIndex as well as the size.
                filter.onOutputSizeChanged(width, height, frameIndex);
            }
        }
    }

    /**
     * Creates the framebuffers for the current output size when they are missing or of another
     * size.
     */
    public void prepareDraw() {
        // Buffers are reused only when both size and count match. The count changes when pingPong
        // is toggled or, without pingPong, when the member count changes.
        if (frameBuffers != null && bufferWidth == outputWidth && bufferHeight == outputHeight
                && frameBuffers.length == bufferCount()) {
            return;
        }
        destroyFrameBuffers();
        // With no size yet nothing is allocated, which leaves isReady false so onDraw skips.
        if (outputWidth <= 0 || outputHeight <= 0) {
            return;
        }
        int count = bufferCount();
        frameBuffers = new int[count];
        frameBufferTextures = new int[count];
        for (int i = 0; i < count; i++) {
            GLES20.glGenFramebuffers(1, frameBuffers, i);
            GLES20.glGenTextures(1, frameBufferTextures, i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameBufferTextures[i]);
            // Allocates texture storage sized to the output with no initial data. It is then given
            // linear filtering and edge clamping for the next pass's sampling.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, outputWidth, outputHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, frameBufferTextures[i], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
        bufferWidth = outputWidth;
        bufferHeight = outputHeight;
    }

    private int bufferCount() {
        // Five members without pingPong give four buffers, one for each pass that draws into a
        // buffer; with no members or one member the result is still 1.
        return pingPong ? 2 : Math.max(filters.size() - 1, 1);
    }

    private void destroyFrameBuffers() {
        if (frameBufferTextures != null) {
            GLES20.glDeleteTextures(frameBufferTextures.length, frameBufferTextures, 0);
            frameBufferTextures = null;
        }
        if (frameBuffers != null) {
            GLES20.glDeleteFramebuffers(frameBuffers.length, frameBuffers, 0);
            frameBuffers = null;
        }
    }

    public boolean isReady() {
        return initialized && frameBuffers != null;
    }

    /**
     * Index of the last enabled filter, or -1 when none is.
     */
    protected int findLastVisibleIndex() {
        // Searching from the end finds the member whose pass will draw to the caller's
        // framebuffer.
        for (int i = filters.size() - 1; i >= 0; i--) {
            FilterSource filter = filters.get(i);
            if (filter != null && filter.isEnabled()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        prepareDraw();
        if (!isReady()) {
            return;
        }
        int[] target = new int[1];
        // The caller's framebuffer is saved so each buffered pass can restore it and the last pass
        // can draw into it.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, target, 0);
        // With no enabled member, last is -1 and the loop draws nothing.
        int last = findLastVisibleIndex();
        int input = textureId;
        boolean first = true;
        useFirstBuffer = true;
        int pass = 0;
        // Trace with three enabled members and pingPong on: pass 0 draws into buffer 0 and hands
        // texture 0 on, pass 1 draws into buffer 1 and hands texture 1 on, and pass 2 draws into
        // the saved framebuffer. With more passes, buffers 0 and 1 alternate.
        for (int i = 0; i <= last; i++) {
            FilterSource filter = filters.get(i);
            if (filter == null || !filter.isEnabled()) {
                continue;
            }
            boolean toBuffer = i != last;
            if (toBuffer) {
                // Without pingPong, pass counts only members that were drawn, so disabled members
                // do not use up buffers.
                int buffer = pingPong ? (useFirstBuffer ? 0 : 1) : pass;
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[buffer]);
                GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
            // Tells the member whether its input is a framebuffer texture rather than the group's
            // own input.
            filter.setInputFromPreviousPass(!first);
            // A two-input member receives the group's input texture as its second texture. recycle
            // only deletes an id the member still holds, and that id is -1 after an earlier group
            // pass.
            if (filter instanceof BaseGpuFilter) {
                ((BaseGpuFilter) filter).setInputTexture(textureId, cubeBuffer, textureBuffer, true);
            }
            // Only the first pass reads with the caller's coordinates; later passes read this
            // group's framebuffer textures and use the flipped set.
            filter.onDraw(input, first ? cubeBuffer : flippedCubeBuffer,
                    first ? textureBuffer : flippedTextureBuffer);
            // Resetting to -1 without recycle keeps the group's input texture from being deleted
            // by the next setInputTexture call.
            if (filter instanceof BaseGpuFilter) {
                ((BaseGpuFilter) filter).setInputTexture(-1, cubeBuffer, textureBuffer, false);
            }
            if (toBuffer) {
                // Restored right after the pass, so the next member, and the last one, start from
                // the caller's framebuffer.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target[0]);
                // Uses the same index as the buffer just drawn, read before useFirstBuffer flips.
                input = frameBufferTextures[pingPong ? (useFirstBuffer ? 0 : 1) : pass];
                useFirstBuffer = !useFirstBuffer;
            }
            first = false;
            pass++;
        }
    }
}
