/*
 * Holds a source bitmap and a filter type, and caches the filtered result for a local resource.
 * getBitmap chooses a bitmap by the resource's source. setListener hands out the cached filtered
 * bitmap while it is still usable. Otherwise it starts asynchronous filtering through FilterHelper
 * and caches the result when the callback arrives. setSourceBitmap has to be called before
 * setListener for filtering to take place.
 */
package org.ixtarix.instafilter.resource;

import android.graphics.Bitmap;

import com.videogo.base.resource.BaseResource;
import com.videogo.base.resource.BitmapListener;
import com.videogo.base.resource.LocalResource;
import com.videogo.base.util.image.FileBitmaps;

import org.ixtarix.instafilter.FilterHelper;
import org.ixtarix.lib.filter.callback.FilterCallback;
import org.ixtarix.lib.filter.gpu.GPUFilterType;

public class FilteredBitmapResource extends LocalResource {
    private GPUFilterType filterType = GPUFilterType.NOFILTER;
    private Bitmap sourceBitmap = null;
    /**
     * Filled only by the async callback and reused until it is recycled.
     */
    private Bitmap filteredBitmap = null;

    public void setFilterType(GPUFilterType filterType) {
        this.filterType = filterType;
    }

    public GPUFilterType getFilterType() {
        return filterType;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    @Override
    public Bitmap getBitmap() {
        // A FILTERED source returns the unfiltered source bitmap here; the filtered one is
        // delivered only through setListener.
        if(getSource() == BaseResource.ResourceSource.FILTERED) {
            enabled = true;
            return sourceBitmap;
        } else if (getSource() == BaseResource.ResourceSource.RES) {
            return FileBitmaps.loadRawBitmap(context.getResources(), getResId());
        } else {
            return FileBitmaps.loadAssetBitmap(getResources(), getLabel());
        }
    }

    @Override
    public void setListener(final BitmapListener listener) {
        // A cached bitmap that has been recycled is treated as missing, which starts filtering
        // again.
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            listener.onBitmapLoaded(filteredBitmap);
        } else {
        	try {
        		// A source bitmap that was never set makes this throw. The catches below then
        		// pass the unfiltered source bitmap to the listener.
        		synchronized (sourceBitmap) {
        			FilterHelper.applyFilterAsync(context, sourceBitmap, filterType, new FilterCallback() {

        				@Override
        				public void onBitmapReady(Bitmap bitmap) {
        					// Caches before notifying, so later setListener calls skip filtering.
        					filteredBitmap = bitmap;
        					listener.onBitmapLoaded(filteredBitmap);
        				}
        			});
        		}
        	} catch (Exception exception) {
        		// On failure the listener still gets a bitmap, the unfiltered source, rather than
        		// nothing.
        		listener.onBitmapLoaded(sourceBitmap);
        	} catch (Throwable e) {
        		listener.onBitmapLoaded(sourceBitmap);
        	}

        }
    }
}
