/*
 * Edits colours per hue band in one fragment shader. Each pixel is converted to hue, saturation
 * and lightness, passed through bands 0 to 3 in order, and converted back to RGB. Each band's
 * settings live in the uniform arrays bandAdjust and bandRange, filled through setBand. Every band
 * therefore needs a value before the first draw, and the constructor supplies neutral ones.
 */
package org.ixtarix.lib.filter.gpu.adjust;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

/**
 * Adjusts hue, saturation and lightness in up to four hue bands, one after the other.
 */
public class HslAdjustFilter extends FilterSource {
    /**
     * rgbToHsl gives hue as a fraction of the circle. Pure red (1,0,0) gives hue 0 and saturation
     * 1, and pure green gives (1-0)/1+2 = 2, which becomes 2/6 = 1/3. Each band tests the hue left
     * by the bands before it, so a hue turn in band 0 can move a pixel into or out of a later
     * band's range. Ranges are inclusive, and a range with low above high matches nothing. Grey
     * pixels (d below 0.00001) get hue 0 and saturation 0, so a hue turn leaves them grey while
     * lightness still scales them.
     */
    private static final String SHADER = colorShader(
            "uniform vec3 bandAdjust[4];\n" +
            "uniform vec2 bandRange[4];\n" +
            "vec3 rgbToHsl(vec3 c) {\n" +
            "    float high = max(max(c.r, c.g), c.b);\n" +
            "    float low = min(min(c.r, c.g), c.b);\n" +
            "    float l = (high + low) / 2.0;\n" +
            "    float d = high - low;\n" +
            "    if (d < 0.00001) return vec3(0.0, 0.0, l);\n" +
            "    float s = l > 0.5 ? d / (2.0 - high - low) : d / (high + low);\n" +
            "    float h = high == c.r ? (c.g - c.b) / d + (c.g < c.b ? 6.0 : 0.0)\n" +
            "            : high == c.g ? (c.b - c.r) / d + 2.0 : (c.r - c.g) / d + 4.0;\n" +
            "    return vec3(h / 6.0, s, l);\n" +
            "}\n" +
            "float hueToRgb(float p, float q, float t) {\n" +
            "    t = fract(t);\n" +
            "    if (t < 1.0 / 6.0) return p + (q - p) * 6.0 * t;\n" +
            "    if (t < 0.5) return q;\n" +
            "    if (t < 2.0 / 3.0) return p + (q - p) * (2.0 / 3.0 - t) * 6.0;\n" +
            "    return p;\n" +
            "}\n" +
            "vec3 hslToRgb(vec3 c) {\n" +
            "    if (c.y < 0.00001) return vec3(c.z);\n" +
            "    float q = c.z < 0.5 ? c.z * (1.0 + c.y) : c.z + c.y - c.z * c.y;\n" +
            "    float p = 2.0 * c.z - q;\n" +
            "    return vec3(hueToRgb(p, q, c.x + 1.0 / 3.0), hueToRgb(p, q, c.x), hueToRgb(p, q, c.x - 1.0 / 3.0));\n" +
            "}",
            "    vec3 hsl = rgbToHsl(color.rgb);\n" +
            "    for (int i = 0; i < 4; i++) {\n" +
            "        if (hsl.x >= bandRange[i].x && hsl.x <= bandRange[i].y) {\n" +
            "            hsl = vec3(fract(hsl.x + bandAdjust[i].x), clamp(hsl.y * bandAdjust[i].y, 0.0, 1.0),\n" +
            "                    clamp(hsl.z * bandAdjust[i].z, 0.0, 1.0));\n" +
            "        }\n" +
            "    }\n" +
            "    color.rgb = hslToRgb(hsl);");

    public HslAdjustFilter() {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
        for (int band = 0; band < 4; band++) {
            // A neutral band: no hue turn, both factors 1, and a range of 0 to 1 that every hue
            // matches, so colours pass through as they are.
            setBand(band, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f);
        }
    }

    /**
     * Band index 0 to 3: pixels whose hue lies in low..high (fractions of the colour circle) get
     * their hue turned by hue (a fraction of a full turn) and their saturation and lightness
     * multiplied.
     */
    protected void setBand(int band, float hue, float saturation, float lightness, float low, float high) {
        // The array element is addressed by name, so band 2 uploads to bandAdjust[2] and
        // bandRange[2].
        setUniform("bandAdjust[" + band + "]", hue, saturation, lightness);
        setUniform("bandRange[" + band + "]", low, high);
    }

    /**
     * The numbered setters map 1 to 4 onto band indexes 0 to 3. The three-argument forms also
     * reset the range to the whole circle.
     */
    public void setBand1(float hue, float saturation, float lightness) {
        setBand(0, hue, saturation, lightness, 0.0f, 1.0f);
    }

    public void setBand1(float hue, float saturation, float lightness, float low, float high) {
        setBand(0, hue, saturation, lightness, low, high);
    }

    public void setBand2(float hue, float saturation, float lightness) {
        setBand(1, hue, saturation, lightness, 0.0f, 1.0f);
    }

    public void setBand2(float hue, float saturation, float lightness, float low, float high) {
        setBand(1, hue, saturation, lightness, low, high);
    }

    public void setBand3(float hue, float saturation, float lightness) {
        setBand(2, hue, saturation, lightness, 0.0f, 1.0f);
    }

    public void setBand3(float hue, float saturation, float lightness, float low, float high) {
        setBand(2, hue, saturation, lightness, low, high);
    }

    public void setBand4(float hue, float saturation, float lightness) {
        setBand(3, hue, saturation, lightness, 0.0f, 1.0f);
    }

    public void setBand4(float hue, float saturation, float lightness, float low, float high) {
        setBand(3, hue, saturation, lightness, low, high);
    }
}
