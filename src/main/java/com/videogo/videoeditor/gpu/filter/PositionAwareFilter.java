/*
 * Declares a draw call that also gets the target framebuffer id, besides the input texture and the
 * two buffers.
 */
package com.videogo.videoeditor.gpu.filter;

import java.nio.FloatBuffer;

/**
 * A filter that must know which framebuffer it draws into; a MultiPassFilterGroup draws it with
 * the framebuffer id of its pass (0 for the last).
 */
public interface PositionAwareFilter {
    void onDraw(int frameBufferId, int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer);
}
