/*
 * Builds ready-to-use filters from app assets and reflection. Every filter is built either by
 * create, which calls a public no-argument constructor, or by the one overload that looks up a
 * public (PointF, float, float) constructor. Curve and table files are streamed from the
 * AssetManager into a ToneCurveFilter, and images reach the filter through setAssetBitmap and
 * setSourceBitmap. Each failure, whether from reflection, a stream or image loading, comes out as
 * IllegalStateException naming the path or class, so callers handle no checked exceptions.
 */
package org.ixtarix.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.videogo.base.util.image.FileBitmaps;

import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;
import org.ixtarix.lib.filter.gpu.kernel.ToneCurveFilter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Builds the preset filters that read an asset: tone curves (.acv), tables (.dat), and two-input
 * filters fed an asset image or a solid colour. A filter class is built through its public
 * no-argument constructor. An asset that can't be read throws IllegalStateException.
 */
public class FilterLoader {

    public static FilterSource load(Context context, String acvPath) {
        // A curve at full strength: the opacity is left at whatever the new filter starts with.
        return loadCurveAs(context, acvPath, ToneCurveFilter.class);
    }

    /**
     * The curve mixed with the input by mix (0 input only, 1 curve only).
     */
    public static FilterSource load(Context context, String acvPath, float mix) {
        return load(context, acvPath, mix, ToneCurveFilter.class);
    }

    public static FilterSource load(Context context, String acvPath, float mix, Class<? extends ToneCurveFilter> type) {
        ToneCurveFilter filter = loadCurveAs(context, acvPath, type);
        // Set only after the curve has been read, so a failed read throws before any mix is
        // applied.
        filter.setOpacity(mix);
        return filter;
    }

    /**
     * The generic type gives callers their ToneCurveFilter subclass back without a cast. The
     * filter is built before the asset is opened, so a missing constructor fails before any file
     * is touched.
     */
    public static <T extends ToneCurveFilter> T loadCurveAs(Context context, String acvPath, Class<T> type) {
        T filter = create(type);
        // try-with-resources closes the asset stream on both the normal and the failing path.
        try (InputStream in = context.getAssets().open(acvPath)) {
            filter.setFromCurveFileInputStream(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read curve " + acvPath, e);
        }
        return filter;
    }

    public static FilterSource loadDat(Context context, String datPath) {
        // Built directly rather than through create, so a table always yields the base
        // ToneCurveFilter.
        ToneCurveFilter filter = new ToneCurveFilter();
        try (InputStream in = context.getAssets().open(datPath)) {
            filter.setFromTableInputStream(in);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read table " + datPath, e);
        }
        return filter;
    }

    /**
     * type fed the asset image at assetPath; an empty path gives it no image.
     */
    public static <T extends GPUBitmapFilter> T load(Context context, String assetPath, Class<T> type) {
        T filter = create(type);
        setAssetBitmap(context, filter, assetPath);
        return filter;
    }

    /**
     * Same as the (context, assetPath, type) form, with the arguments in the other order.
     */
    public static <T extends GPUBitmapFilter> T load(Context context, Class<T> type, String assetPath) {
        return load(context, assetPath, type);
    }

    /**
     * type fed a one-pixel image of the colour argb.
     */
    public static <T extends GPUBitmapFilter> T load(Context context, int argb, Class<T> type) {
        T filter = create(type);
        // A 1x1 ARGB_8888 image samples to the same colour at every texture coordinate, so the
        // second input acts as a flat colour.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(argb);
        filter.setSourceBitmap(bitmap);
        return filter;
    }

    /**
     * type with no image.
     */
    public static <T extends GPUBitmapFilter> T load(Context context, Class<T> type) {
        return create(type);
    }

    /**
     * type built with (center, start, end) and fed the asset image at mapPath, if one is named.
     */
    public static FilterSource load(Context context, String mapPath, PointF center, float start, float end,
                                    Class<? extends GPUBitmapFilter> type) {
        GPUBitmapFilter filter;
        try {
            // getConstructor finds only public constructors and matches the primitive float
            // parameters exactly, so a constructor taking Float ends up in the catch.
            filter = type.getConstructor(PointF.class, float.class, float.class).newInstance(center, start, end);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + type.getName(), e);
        }
        setAssetBitmap(context, filter, mapPath);
        return filter;
    }

    private static void setAssetBitmap(Context context, GPUBitmapFilter filter, String assetPath) {
        // Null and empty both mean no image, and the filter's source bitmap stays unset.
        if (assetPath == null || assetPath.isEmpty()) {
            return;
        }
        Bitmap bitmap = FileBitmaps.loadAssetBitmap(context.getResources(), assetPath);
        // A null bitmap from the loader is turned into an exception here rather than handed to the
        // filter.
        if (bitmap == null) {
            throw new IllegalStateException("cannot read image " + assetPath);
        }
        filter.setSourceBitmap(bitmap);
    }

    private static <T> T create(Class<T> type) {
        try {
            // Covers a missing or non-public constructor, an abstract class and a constructor that
            // throws (wrapped as InvocationTargetException). All of these are reported as
            // IllegalStateException.
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + type.getName(), e);
        }
    }
}
