/*
 * Adds nothing to FilterSource; its no-argument constructor decides what is drawn.
 */
package org.ixtarix.lib.filter.gpu.kernel;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Draws the image unchanged.
 */
public class PassthroughFilter extends FilterSource {

    public PassthroughFilter() {
        super();
    }
}
