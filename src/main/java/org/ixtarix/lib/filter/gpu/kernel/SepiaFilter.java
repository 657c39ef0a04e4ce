/*
 * Wraps the GPUImage colour-matrix shader with a fixed matrix and intensity 1, so the matrix
 * output fully replaces the input colour.
 */
package org.ixtarix.lib.filter.gpu.kernel;

import org.ixtarix.lib.filter.gpu.base.FilterSource;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * Turns the image into sepia tones through a colour matrix.
 */
public class SepiaFilter extends FilterSource {

    public SepiaFilter() {
        super(NO_FILTER_VERTEX_SHADER, GPUImageColorMatrixFilter.COLOR_MATRIX_FRAGMENT_SHADER);
        setUniform("intensity", 1.0f);
        // The first three rows sum to 1.2, 1.0 and 0.8; the last row and column are both
        // (0,0,0,1), so alpha passes through whichever way the matrix is read.
        setUniform("colorMatrix",
                0.3588f, 0.7044f, 0.1368f, 0.0f,
                0.2990f, 0.5870f, 0.1140f, 0.0f,
                0.2392f, 0.4696f, 0.0912f, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f);
    }
}
