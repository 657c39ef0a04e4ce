/*
 * Passes a fixed 0.6 to SaturationFilter's constructor; nothing here changes it later.
 */
package org.ixtarix.lib.filter.gpu.scene;

import org.ixtarix.lib.filter.gpu.adjust.SaturationFilter;

/**
 * Lowers the saturation to 0.6.
 */
public class LowSaturationFilter extends SaturationFilter {

    public LowSaturationFilter() {
        super(0.6f);
    }
}
