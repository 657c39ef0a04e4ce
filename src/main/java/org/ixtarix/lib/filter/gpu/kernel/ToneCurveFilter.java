/*
 * Turns four control-point curves, or a raw per-channel table, into a 256x1 RGBA lookup texture
 * that the fragment shader samples per channel, then mixes the looked-up colour with the input by
 * the filter's opacity. Curve input flows controlPoints to updateTable to toneCurveTable to
 * uploadTable, which queues a GL upload through runOnDraw only once initialized. onInitialized
 * sends the first upload and the opacity, onPreDraw binds the texture on unit 3 before each draw,
 * and onDestroy deletes it. The texture id stays -1 until a queued upload has run, and onPreDraw
 * binds nothing until then.
 */
package org.ixtarix.lib.filter.gpu.kernel;

import android.graphics.PointF;
import android.opengl.GLES20;

import org.ixtarix.lib.filter.gpu.base.FilterSource;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Maps each colour channel through a 256-entry table, kept in the 256x1 texture toneCurveTexture,
 * and mixes the result with the input by mixturePercent (the opacity). The table comes from
 * Photoshop curves (.acv) or from a table file (.dat).
 */
public class ToneCurveFilter extends FilterSource {
    /**
     * The plain curve shader, with no extra declarations or body; subclasses build their own
     * through curveShader.
     */
    public static final String TONE_CURVE_FRAGMENT_SHADER = curveShader("", "");

    /** Control points of the composite, red, green and blue curves, x and y in 0..1. */
    protected PointF[][] controlPoints = {identityCurve(), identityCurve(), identityCurve(), identityCurve()};
    /** RGBA texels of the table. */
    protected final byte[] toneCurveTable = new byte[256 * 4];
    /**
     * -1 means no GL texture yet; the first queued upload creates it on the GL thread, and
     * onDestroy resets it to -1.
     */
    private int toneCurveTexture = -1;
    /**
     * This and mixturePercentLocation are filled in onInit and hold 0 before it, so they are only
     * meaningful after initialization.
     */
    private int toneCurveTextureUniform;
    private int mixturePercentLocation;

    public ToneCurveFilter() {
        this(TONE_CURVE_FRAGMENT_SHADER);
    }

    public ToneCurveFilter(String fragmentShader) {
        super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        // The program does not exist yet, so uploadTable returns at once here; the table is kept
        // in toneCurveTable and onInitialized uploads it.
        updateTable();
    }

    /**
     * A fragment shader that maps the input texel through the table, mixes it with the input by
     * mixturePercent into color, runs body on color and writes it out; declarations go before
     * main, and W holds the luminance weights.
     */
    protected static String curveShader(String declarations, String body) {
        // The table is sampled at (channel value, 0): 0 reads entry 0, 1 reads entry 255, with
        // linear filtering between entries; each channel reads only its own component, so the red,
        // green and blue lookups stay independent.
        return " varying highp vec2 textureCoordinate;\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D toneCurveTexture;\n" +
                " uniform lowp float mixturePercent;\n" +
                " const mediump vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
                declarations + "\n" +
                " void main()\n" +
                " {\n" +
                "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "     lowp float redCurveValue = texture2D(toneCurveTexture, vec2(textureColor.r, 0.0)).r;\n" +
                "     lowp float greenCurveValue = texture2D(toneCurveTexture, vec2(textureColor.g, 0.0)).g;\n" +
                "     lowp float blueCurveValue = texture2D(toneCurveTexture, vec2(textureColor.b, 0.0)).b;\n" +
                "     lowp vec3 curveColor = vec3(redCurveValue, greenCurveValue, blueCurveValue);\n" +
                "     mediump vec4 color = vec4(mix(textureColor.rgb, curveColor, mixturePercent), textureColor.a);\n" +
                body + "\n" +
                "     gl_FragColor = color;\n" +
                " }";
    }

    /**
     * A fresh array each call, so no two curves share PointF objects.
     */
    private static PointF[] identityCurve() {
        return new PointF[]{new PointF(0.0f, 0.0f), new PointF(1.0f, 1.0f)};
    }

    /**
     * Reads an .acv file: version and curve count, then per curve its point count and points as
     * (y, x) pairs in 0..255, all 16-bit big-endian. The curves are composite, red, green, blue;
     * more are ignored, missing ones stay straight.
     */
    public void setFromCurveFileInputStream(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        // The version is read and discarded.
        in.readShort();
        // Counts are signed 16-bit; a count of 0 leaves all four curves straight, while a stored
        // point count of 0x8000 or more reads as negative and makes new PointF[] throw
        // NegativeArraySizeException.
        int curveCount = in.readShort();
        // Fresh identity curves, so a file with fewer than four curves straightens the rest
        // instead of keeping earlier ones.
        PointF[][] curves = {identityCurve(), identityCurve(), identityCurve(), identityCurve()};
        for (int i = 0; i < curveCount; i++) {
            int pointCount = in.readShort();
            PointF[] points = new PointF[pointCount];
            for (int j = 0; j < pointCount; j++) {
                // Each pair is stored y first; dividing by 255 maps 0..255 to 0..1, e.g. a stored
                // (191, 64) becomes x ≈ 0.251, y ≈ 0.749.
                float y = in.readShort() / 255.0f;
                float x = in.readShort() / 255.0f;
                points[j] = new PointF(x, y);
            }
            // Curves past the fourth are still read, so the stream stays in step, but are dropped.
            if (i < curves.length) {
                curves[i] = points;
            }
        }
        // Replaced only after the whole file is read, so a stream that ends early throws
        // EOFException and leaves the previous curves and table in place.
        controlPoints = curves;
        updateTable();
    }

    /**
     * Reads a .dat table: 256 red, then 256 green, then 256 blue output values, one unsigned byte
     * each.
     */
    public void setFromTableInputStream(InputStream input) throws IOException {
        byte[] table = new byte[256 * 3];
        // readFully needs all 768 bytes and throws EOFException on a shorter stream, before
        // toneCurveTable is touched.
        new DataInputStream(input).readFully(table);
        for (int i = 0; i < 256; i++) {
            // Planar input becomes interleaved RGBA: entry i of each 256-byte plane goes to texel
            // i, e.g. table[300] is the green output for input 44.
            toneCurveTable[i * 4] = table[i];
            toneCurveTable[i * 4 + 1] = table[256 + i];
            toneCurveTable[i * 4 + 2] = table[512 + i];
            // Alpha is forced to 255; the shader reads only r, g and b from the table.
            toneCurveTable[i * 4 + 3] = (byte) 255;
        }
        // This path never touches controlPoints, so a later curve file rebuilds the table and
        // discards these values.
        uploadTable();
    }

    /**
     * Each channel goes through its own curve, then through the composite curve.
     */
    private void updateTable() {
        int[] composite = curve(controlPoints[0]);
        int[] red = curve(controlPoints[1]);
        int[] green = curve(controlPoints[2]);
        int[] blue = curve(controlPoints[3]);
        for (int i = 0; i < 256; i++) {
            // The channel curve comes first, then the composite: an input of 100 whose red curve
            // gives 120 stores composite[120], and with a straight composite the red curve alone
            // decides. The byte cast wraps 128..255 to negative values, but the bit pattern is
            // what GL reads as unsigned.
            toneCurveTable[i * 4] = (byte) composite[red[i]];
            toneCurveTable[i * 4 + 1] = (byte) composite[green[i]];
            toneCurveTable[i * 4 + 2] = (byte) composite[blue[i]];
            toneCurveTable[i * 4 + 3] = (byte) 255;
        }
        uploadTable();
    }

    /**
     * The natural cubic spline through the points, sampled at 0..255 and clamped to 0..255; flat
     * before the first point and after the last.
     */
    static int[] curve(PointF[] points) {
        // Points are scaled to 0..255 so the spline is solved directly in table units.
        int n = points.length;
        double[] x = new double[n];
        double[] y = new double[n];
        for (int i = 0; i < n; i++) {
            x[i] = points[i].x * 255.0;
            y[i] = points[i].y * 255.0;
        }
        // Second derivatives from the tridiagonal system, zero at both ends.
        double[] d2 = new double[n];
        double[] u = new double[n];
        // Forward sweep of the tridiagonal solve: d2 holds elimination factors and u the reduced
        // right-hand side. x must rise strictly, or a zero difference divides by zero. With two
        // points the loop is skipped, d2 stays zero and the spline is the straight line between
        // them.
        for (int i = 1; i < n - 1; i++) {
            double sig = (x[i] - x[i - 1]) / (x[i + 1] - x[i - 1]);
            double p = sig * d2[i - 1] + 2.0;
            d2[i] = (sig - 1.0) / p;
            u[i] = (y[i + 1] - y[i]) / (x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (x[i] - x[i - 1]);
            u[i] = (6.0 * u[i] / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
        }
        // Back substitution turns the factors into second derivatives; d2[n-1] is never written
        // and d2[0] starts with u[0] both 0, so both ends keep the natural zero condition.
        for (int k = n - 2; k >= 0; k--) {
            d2[k] = d2[k] * d2[k + 1] + u[k];
        }
        int[] table = new int[256];
        // segment only moves forward because i rises, so sampling is one pass over the points.
        int segment = 0;
        for (int i = 0; i < 256; i++) {
            double value;
            // A single point gives a flat line at its y; inputs at or left of the first x, or at
            // or right of the last, copy that end's y.
            if (n == 1 || i <= x[0]) {
                value = y[0];
            } else if (i >= x[n - 1]) {
                value = y[n - 1];
            } else {
                // Advances until x[segment] < i <= x[segment + 1].
                while (i > x[segment + 1]) {
                    segment++;
                }
                // a and b are the linear weights toward each knot and sum to 1, and the cubic
                // terms vanish at the knots. For the identity curve (0,0)-(255,255) and i = 100: a
                // = 155/255, b = 100/255, d2 is 0, value = 100.
                double h = x[segment + 1] - x[segment];
                double a = (x[segment + 1] - i) / h;
                double b = (i - x[segment]) / h;
                value = a * y[segment] + b * y[segment + 1]
                        + ((a * a * a - a) * d2[segment] + (b * b * b - b) * d2[segment + 1]) * h * h / 6.0;
            }
            // Clamped because the spline can overshoot between points, then rounded, e.g. 254.6
            // becomes 255.
            table[i] = (int) Math.round(Math.max(0.0, Math.min(255.0, value)));
        }
        return table;
    }

    /**
     * Does nothing until initialized; otherwise it copies the table so later edits of
     * toneCurveTable cannot change the bytes the queued task uploads, then queues the upload
     * through runOnDraw.
     */
    private void uploadTable() {
        if (!initialized) {
            return;
        }
        final byte[] texels = toneCurveTable.clone();
        runOnDraw(() -> {
            // Unit 3 matches the unit onPreDraw binds and the sampler value 3 it sets.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            // Created on the first upload only; linear filtering blends neighbouring entries, and
            // clamp-to-edge keeps coordinates 0 and 1 on the end entries.
            if (toneCurveTexture == -1) {
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                toneCurveTexture = textures[0];
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toneCurveTexture);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toneCurveTexture);
            // Re-specifies the whole 256x1 image, so each upload replaces the table completely.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(texels));
        });
    }

    @Override
    public void onInit() {
        super.onInit();
        // Looked up after super.onInit so they come from the program it set up.
        toneCurveTextureUniform = GLES20.glGetUniformLocation(getProgram(), "toneCurveTexture");
        mixturePercentLocation = GLES20.glGetUniformLocation(getProgram(), "mixturePercent");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The constructor's uploadTable call returned early, so this one sends the table;
        // setOpacity then resends the stored opacity so mixturePercent matches it.
        uploadTable();
        setOpacity(opacity);
    }

    @Override
    public void setOpacity(float opacity) {
        super.setOpacity(opacity);
        // Before initialization the location is unknown, so only the stored value changes;
        // onInitialized sends it later.
        if (initialized) {
            setFloat(mixturePercentLocation, opacity);
        }
    }

    @Override
    protected void onPreDraw() {
        // Skipped until a queued upload has created the texture.
        if (toneCurveTexture != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, toneCurveTexture);
            GLES20.glUniform1i(toneCurveTextureUniform, 3);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset to -1 so a later upload creates a new texture instead of binding the deleted id.
        if (toneCurveTexture != -1) {
            GLES20.glDeleteTextures(1, new int[]{toneCurveTexture}, 0);
            toneCurveTexture = -1;
        }
    }
}
