/*
 * Draws a list of filters as a chain in which each enabled filter renders into a framebuffer whose
 * texture becomes the next filter's input, and the last enabled filter draws to framebuffer 0. In
 * ping-pong mode the passes alternate between the first two framebuffers; otherwise the filter at
 * index i writes to framebuffer i. All drawing happens while holding the lock on the filters list,
 * and the framebuffers, textures, flipped buffers and mode flags come from the FilterGroup state.
 * An optional listener is told just before the final pass begins.
 */
package org.ixtarix.lib.filter.gpu.video;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;
import java.util.List;

import org.ixtarix.lib.filter.gpu.base.BaseGpuFilter;
import org.ixtarix.lib.filter.gpu.base.FilterGroup;
import org.ixtarix.lib.filter.gpu.base.FilterSource;
import com.videogo.videoeditor.gpu.filter.PositionAwareFilter;

public class MultiPassFilterGroup extends FilterGroup implements GPUViewControl {
    /**
     * Optional; called once per frame right before the final filter is drawn, and only when some
     * filter is enabled.
     */
    OnDrawStartListener drawStartListener = null;
    public MultiPassFilterGroup(List<FilterSource> filters) {
        super(filters);
    }

    @Override
    public void onDraw(int previousTexture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // prepareDraw runs first, then nothing is drawn unless the group is ready and its
        // framebuffers and textures exist.
        prepareDraw();
        if (!isReady() || frameBuffers == null || frameBufferTextures == null) {
            return;
        }
        if (filters == null) return;

        // Reset every frame so ping-pong always starts writing into framebuffer 0.
        useFirstBuffer = true;
        synchronized (filters) {
            if (filters != null) {
                if (frameBufferTextures == null) {
                    super.onDraw(previousTexture, vertexBuffer, textureBuffer);
                    return;
                }
                List<FilterSource> runs = this.filters;
                if (runs.size() == 0) return;
                // The last enabled filter is held back from the loop and drawn to the screen
                // afterward; -1 means no filter is enabled, so the frame draws nothing.
                int onlyFilterIndex = findLastVisibleIndex();
                int nextTexture = previousTexture;
                boolean isFirstPass = false;
                if (logEnabled)
                    Log.i("Test", "GPUImageView高或宽大于图片时加暗角等会对背景产生影响，估计由于先使用cubeBuffer, textureBuffer造成的");
                // The last list index is never drawn in the loop, and any filters after the last
                // enabled one are disabled or null and skipped.
                for (int i = 0; i < runs.size() - 1; i++) {
                    FilterSource filter = runs.get(i);

                    if (i == onlyFilterIndex || filter == null || !filter.isEnabled())
                        continue;
                    // Without ping-pong each filter needs its own framebuffer; running out ends
                    // the whole frame, final pass included.
                    if (!pingPong && i >= frameBuffers.length) {
                        return;
                    }
                    int frameBufferId = 0;
                    // Example of ping-pong: the first drawn pass writes framebuffer 0 and the
                    // second writes framebuffer 1, then they alternate; with a single framebuffer
                    // every pass uses index 0.
                    if (!pingPong) {
                        frameBufferId = frameBuffers[i];
                        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[i]);
                    } else if (frameBuffers.length > 0) {
                        if (!useFirstBuffer && frameBuffers.length > 1) {
                            // 使用第二个 FrameBuffer
                            frameBufferId = frameBuffers[1];
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[1]);
                        } else {
                            frameBufferId = frameBuffers[0];
                            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffers[0]);
                        }
                    } else {
                        // 不使用 FrameBuffer 处理，直接在屏幕上显示/渲染
                        frameBufferId = 0;
                    }

                    //从前往后绘制
                    filter.onOutputSizeChanged(outputWidth, outputHeight, frameIndex);
                    // Each intermediate framebuffer is cleared to the group's clear color before
                    // its filter draws.
                    GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    // The first drawn pass reads the caller's texture with the caller's buffers.
                    // Every later pass uses the group's flipped buffers.
                    if (!isFirstPass) {
                        //首次绘制
                        filter.setInputFromPreviousPass(false);
                        if(filter instanceof BaseGpuFilter){
                            ((BaseGpuFilter) filter).setInputTexture(previousTexture, vertexBuffer, textureBuffer, true);
                        }
                        if (filter instanceof PositionAwareFilter) {
                            ((PositionAwareFilter)filter).onDraw(frameBufferId, nextTexture, vertexBuffer, textureBuffer);
                        } else {
                            filter.onDraw(nextTexture, vertexBuffer, textureBuffer);
                        }
                        isFirstPass = true;
                    } else {
                        filter.setInputFromPreviousPass(true);
                        if(filter instanceof BaseGpuFilter){
                            ((BaseGpuFilter) filter).setInputTexture(previousTexture, vertexBuffer, textureBuffer,true);
                        }
                        if (filter instanceof PositionAwareFilter) {
                            ((PositionAwareFilter)filter).onDraw(frameBufferId, nextTexture, flippedCubeBuffer, flippedTextureBuffer);
                        } else {
                            filter.onDraw(nextTexture, flippedCubeBuffer, flippedTextureBuffer);
                        }
                    }
                    // Clears the explicit input texture after the pass, so a later draw of the
                    // same filter does not reuse it.
                    if(filter instanceof BaseGpuFilter){
                        ((BaseGpuFilter) filter).setInputTexture(-1, vertexBuffer, textureBuffer, false);
                    }
                    // Framebuffer 0 is bound again after each pass.
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                    if (!pingPong) {
                        if (frameBufferTextures == null) {
                            super.onDraw(previousTexture, vertexBuffer, textureBuffer);
                            return;
                        }
                        // Without ping-pong, the next filter reads the texture that belongs to
                        // framebuffer i, the one just written.
                        nextTexture = frameBufferTextures[i];
                    } else if (frameBuffers.length > 0) {
                        // Points the next pass at the texture just written and flips
                        // useFirstBuffer, so the next pass writes into the other framebuffer.
                        if (!useFirstBuffer && frameBuffers.length > 1) {
                            nextTexture = frameBufferTextures[1];
                            useFirstBuffer = true;
                        } else {
                            nextTexture = frameBufferTextures[0];
                            useFirstBuffer = false;
                        }
                    }
                }

                // Draws the held-back last enabled filter to framebuffer 0, reading either the
                // caller's texture or the last intermediate texture.
                if (onlyFilterIndex >= 0 && onlyFilterIndex < runs.size()) {
                    if (drawStartListener != null) {
                        drawStartListener.onDrawStart();
                    }
                    FilterSource filterSource = runs.get(onlyFilterIndex);
                    if (filterSource != null) {
                        filterSource.onOutputSizeChanged(outputWidth, outputHeight, frameIndex);
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                        if (clearColor == null || clearColor.length < 4) {
                            GLES20.glClearColor(0f, 0f, 0f, 1f);
                        } else {
                            GLES20.glClearColor(clearColor[0], clearColor[1], clearColor[2], clearColor[3]);
                            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                        }
                        // isFirstPass is set only when some pass was drawn in the loop. Example: for
                        // [A disabled, B enabled], B reads the caller's texture with the caller's
                        // buffers.
                        if (!isFirstPass) {
                            //首次绘制
                            filterSource.setInputFromPreviousPass(false);
                            if(filterSource instanceof BaseGpuFilter){
                                ((BaseGpuFilter) filterSource).setInputTexture(previousTexture, vertexBuffer, textureBuffer, true);
                            }
                            if (filterSource instanceof PositionAwareFilter) {
                                ((PositionAwareFilter)filterSource).onDraw(0, nextTexture, vertexBuffer, textureBuffer);
                            } else {
                                filterSource.onDraw(nextTexture, vertexBuffer, textureBuffer);
                            }
                        } else {
                            filterSource.setInputFromPreviousPass(true);
                            if(filterSource instanceof BaseGpuFilter){
                                ((BaseGpuFilter) filterSource).setInputTexture(previousTexture, vertexBuffer, textureBuffer, true);
                            }
                            if (filterSource instanceof PositionAwareFilter) {
                                ((PositionAwareFilter)filterSource).onDraw(0, nextTexture, flippedCubeBuffer, flippedTextureBuffer);
                            } else {
                                filterSource.onDraw(nextTexture, flippedCubeBuffer, flippedTextureBuffer);
                            }
                        }
                        if(filterSource instanceof BaseGpuFilter){
                            ((BaseGpuFilter) filterSource).setInputTexture(-1, vertexBuffer, textureBuffer, false);
                        }
                    }
                }
            } else {
                super.onDraw(previousTexture, vertexBuffer, textureBuffer);
            }
        }
    }

    @Override
    protected int findLastVisibleIndex() {
        if (filters != null) {
            for (int i = filters.size() - 1; i >= 0; i--) {
                FilterSource filter = filters.get(i);
                if (filter != null && filter.isEnabled()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public interface OnDrawStartListener {
        void onDrawStart();
    }
}
