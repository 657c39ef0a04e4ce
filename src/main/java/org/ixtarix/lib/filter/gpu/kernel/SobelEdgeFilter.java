/*
 * Adds no code of its own: it hands the GPUImage Sobel edge-detection shader to
 * ConvolutionFilter3x3.
 */
package org.ixtarix.lib.filter.gpu.kernel;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelEdgeDetectionFilter;

/**
 * Shows the edges of the image, white on black.
 */
public class SobelEdgeFilter extends ConvolutionFilter3x3 {

    public SobelEdgeFilter() {
        super(GPUImageSobelEdgeDetectionFilter.SOBEL_EDGE_DETECTION);
    }
}
