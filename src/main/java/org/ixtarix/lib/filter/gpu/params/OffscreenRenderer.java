/*
 * The constructor creates an EGL display, an 8-bit RGBA config for ES 2, a context and a pbuffer
 * surface, and makes them current on the calling thread. render drives a GLSurfaceView.Renderer
 * through its created, changed and draw callbacks once, then copies the framebuffer into a new
 * bitmap that getResult returns. release unbinds and destroys the context and surface. Every call
 * must come from the constructing thread, since the context is current only there.
 */
package org.ixtarix.lib.filter.gpu.params;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A GL ES 2 context on an offscreen EGL14 pbuffer of a fixed size, current on the thread that
 * builds it. render draws one frame of a renderer and reads it back; rows come bottom-up, as GL
 * stores them, so a renderer that wants an upright bitmap flips its input vertically.
 */
public class OffscreenRenderer {
    private final int width;
    private final int height;
    private final EGLDisplay display;
    private final EGLContext context;
    private final EGLSurface surface;
    private Bitmap result;

    public OffscreenRenderer(int width, int height) {
        this.width = width;
        this.height = height;
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major and minor version into version[0] and version[1]; on
        // failure this throws before any context exists.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new IllegalStateException("eglInitialize failed");
        }
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for at most one config with 8 bits per channel, pbuffer support and ES 2 rendering.
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        // From here on, GL calls on this thread draw into the pbuffer.
        EGL14.eglMakeCurrent(display, surface, surface, context);
    }

    public void render(GLSurfaceView.Renderer renderer) {
        // The GL10 and EGLConfig arguments are null, so the renderer must not use them.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
        renderer.onDrawFrame(null);
        // Four bytes per pixel, e.g. 640x480 needs 1,228,800 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        // Each render makes a new bitmap and replaces the previous result.
        result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Rewinds so the bitmap copies from the start of the buffer; the read-back bytes are
        // copied unchanged.
        pixels.position(0);
        result.copyPixelsFromBuffer(pixels);
    }

    public Bitmap getResult() {
        return result;
    }

    public void release() {
        // Unbinds first so the context and surface are not current when destroyed; the display
        // itself is not terminated.
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
    }
}
