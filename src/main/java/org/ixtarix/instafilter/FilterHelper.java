/*
 * Wraps the GPU filter library so callers can build a filter from a filter type, run a bitmap
 * through it synchronously or asynchronously, and release the filter afterwards. The apply methods
 * create the filter through the factory and pass it to the render methods. The render methods
 * release the filter once a result exists, so a filter given to them should not be reused.
 */
package org.ixtarix.instafilter;

import android.content.Context;
import android.graphics.Bitmap;

import org.ixtarix.lib.filter.callback.FilterCallback;
import org.ixtarix.lib.filter.gpu.FilterFactory;
import org.ixtarix.lib.filter.gpu.GPUFilterType;
import org.ixtarix.lib.filter.gpu.GPUProcessor;
import org.ixtarix.lib.filter.gpu.GPURenderer;
import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.lib.filter.gpu.base.GPUBitmapFilter;

public class  FilterHelper {

	public static Bitmap applyFilter(Context context, Bitmap source, GPUFilterType filterType) {
		FilterSource gpuFilter = createFilter(context, filterType);
		return renderFilter(source, gpuFilter);
	}
	
	public static void applyFilterAsync(final Context context, Bitmap source, GPUFilterType filterType, final FilterCallback callback) {
		FilterSource gpuFilter = createFilter(context, filterType);
		renderFilterAsync(source, gpuFilter, callback);
	}
	
	public static Bitmap renderFilter(Bitmap source, FilterSource gpuFilter) {
		return renderFilter(source, gpuFilter, true);
	}
	
	/**
	 * Renders first and releases second, so the filter stays alive while GPURenderer uses it; the
	 * recycle flag is passed to GPURenderer.release unchanged.
	 */
	public static Bitmap renderFilter(Bitmap source, FilterSource gpuFilter, boolean recycle) {

		Bitmap bitmap = GPURenderer.render(source, gpuFilter);

		releaseFilter(gpuFilter, recycle);

		return bitmap;
	}

	/**
	 * Wraps the caller's callback so that the filter is released before the output is forwarded,
	 * and only after processing has delivered a result.
	 */
	public static void renderFilterAsync(Bitmap source, final FilterSource gpuFilter, final FilterCallback callback) {
		GPUProcessor.process(source, gpuFilter, new FilterCallback() {

			@Override
			public void onBitmapReady(Bitmap output) {
				// The one-argument overload passes recycle as true.
				releaseFilter(gpuFilter);
				callback.onBitmapReady(output);
			}
		});
	}
	
	public static FilterSource createFilter(Context context, GPUFilterType filterType) {
		return FilterFactory.createFilter(context, filterType);
	}

	public static FilterSource createFilterForBitmap(Context context, GPUFilterType filterType, Bitmap bitmap) {
		// The cast requires the factory's result for this type to be a GPUBitmapFilter or null.
		GPUBitmapFilter filter = (GPUBitmapFilter) FilterFactory.createFilter(context, filterType);
		if (filter != null && bitmap != null && !bitmap.isRecycled()) {
			filter.setSourceBitmap(bitmap);
			return filter;
		}
		// A null filter, a null bitmap or a recycled bitmap yields a plain FilterSource instead of
		// null, so callers get no null back.
		return new FilterSource();
	}
	
	public static void releaseFilter(FilterSource filter) {
		releaseFilter(filter, true);
	}

	public static void releaseFilter(FilterSource filter, boolean recycle) {
		GPURenderer.release(filter, recycle);
	}
}
