/*
 * Wraps GPUImage's colour-balance shader. The three RGB shifts reach their uniforms through
 * setUniform and can be changed after construction. The luminosity flag is written straight into
 * the program by a task queued for the draw.
 */
package org.ixtarix.lib.filter.gpu.blur;

import android.opengl.GLES20;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Shifts the colours of the shadows, midtones and highlights.
 */
public class ColorBalanceFilter extends FilterSource {

    public ColorBalanceFilter() {
        // Each range starts with a shift of {0, 0, 0}, since new float[3] is zero-filled.
        this(new float[3], new float[3], new float[3]);
    }

    public ColorBalanceFilter(float[] shadows, float[] midtones, float[] highlights) {
        this(shadows, midtones, highlights, true);
    }

    /**
     * Each shift is RGB, -1 to 1; with preserveLuminosity the brightness of each pixel is kept.
     */
    public ColorBalanceFilter(float[] shadows, float[] midtones, float[] highlights, final boolean preserveLuminosity) {
        super(NO_FILTER_VERTEX_SHADER, GPUImageColorBalanceFilter.GPU_IMAGE_COLOR_BALANCE_FRAGMENT_SHADER);
        setShadows(shadows);
        setMidtones(midtones);
        setHighlights(highlights);
        // Queued with runOnDraw, so the GL calls run with the draws, after getProgram has a
        // program; the location is looked up there rather than kept in a field.
        runOnDraw(() -> GLES20.glUniform1i(GLES20.glGetUniformLocation(getProgram(), "preserveLuminosity"),
                preserveLuminosity ? 1 : 0));
    }

    public void setShadows(float[] shift) {
        setUniform("shadowsShift", shift);
    }

    public void setMidtones(float[] shift) {
        setUniform("midtonesShift", shift);
    }

    public void setHighlights(float[] shift) {
        setUniform("highlightsShift", shift);
    }
}
