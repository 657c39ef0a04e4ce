/*
 * Wraps GPUImage's white balance shader, converting kelvin and tint into the shader's scales
 * before queuing them.
 */
package org.ixtarix.lib.filter.gpu.adjust;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;
import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Warms or cools the colours by a colour temperature and tints them.
 */
public class WhiteBalanceFilter extends FilterSource {

    public WhiteBalanceFilter() {
        this(5000.0f);
    }

    public WhiteBalanceFilter(float temperature) {
        this(temperature, 0.0f);
    }

    /**
     * temperature in kelvin (5000 for none; lower is cooler), tint -200 to 200 (green to magenta).
     */
    public WhiteBalanceFilter(float temperature, float tint) {
        super(NO_FILTER_VERTEX_SHADER, GPUImageWhiteBalanceFilter.WHITE_BALANCE_FRAGMENT_SHADER);
        // Two slopes meet at 5000: 4000 K maps to 0.0004·-1000 = -0.4, while 6000 K maps to
        // 0.00006·1000 = 0.06. Cooling therefore reacts far more per kelvin than warming.
        setUniform("temperature", temperature < 5000 ? 0.0004f * (temperature - 5000.0f)
                : 0.00006f * (temperature - 5000.0f));
        // A tint of 100 is sent as 1.0.
        setUniform("tint", tint / 100.0f);
    }
}
