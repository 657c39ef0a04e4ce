/*
 * Builds a fixed, ordered list of filter resources when constructed and lets callers look one up
 * by exact name. The constructor fills the list through two factory methods: createAssetFilter for
 * entries backed by an asset path, and createOnlineFilter for the one blend entry. Both factories
 * use the context that the constructor stores first. findByName walks the list in insertion order
 * and returns the first entry whose name matches, or null when none does.
 */
package com.videogo.videoeditor.filter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.videogo.base.resource.BaseResource;
import com.videogo.videoeditor.theme.BlendFilter;
import org.ixtarix.instafilter.resource.FilteredBitmapResource;
import org.ixtarix.lib.filter.gpu.GPUFilterType;

public class FilterRepository {
    private Context context;
    private List<FilteredBitmapResource> filters = new ArrayList<FilteredBitmapResource>();

    public FilterRepository(Context context) {
        // This must be assigned before the list is filled, because both factory methods hand this
        // context to each resource they create.
        this.context = context;
        // The empty lookup path goes with NOFILTER, so this entry carries no asset.
        filters.add(createAssetFilter("ORI", "", GPUFilterType.NOFILTER));
        filters.add(createAssetFilter("B4", "filter/BW/Selium.jpg", GPUFilterType.ASHBY));
        filters.add(createAssetFilter("B8", "filter/BW/Kopan.jpg", GPUFilterType.DOGPATCH));
        filters.add(createAssetFilter("V4", "filter/Classic/Icy.jpg", GPUFilterType.HUDSON));
        filters.add(createAssetFilter("Sunshine", "filter/curve/f6.png", GPUFilterType.F6));
        filters.add(createAssetFilter("Chocolate", "filter/curve/f10.png", GPUFilterType.F10));
        filters.add(createAssetFilter("Dream", "filter/curve/f13.png", GPUFilterType.F13));
        filters.add(createAssetFilter("Ice", "filter/curve/f4.png", GPUFilterType.F4));
        // HUDSON and TOASTER share one asset path and differ only in name and type, and V4 reuses
        // the HUDSON type. Lookups tell entries apart by name alone, so each name here must stay
        // unique.
        filters.add(createAssetFilter("HUDSON", "filter/image/mode5.png", GPUFilterType.HUDSON));
        filters.add(createAssetFilter("TOASTER", "filter/image/mode5.png", GPUFilterType.TOASTER));
        filters.add(createOnlineFilter("D1", GPUFilterType.BLEND_SCREEN));
    }


    /**
     * The lookup path is stored as the label, and the name is reused as the tag. Entries are
     * marked as filtered, asset-sourced and selectable, with scale -1.
     */
    protected FilteredBitmapResource createAssetFilter(String text, String lookupPath,GPUFilterType type) {
        FilteredBitmapResource filter = new FilteredBitmapResource();
        filter.setContext(context);
        filter.setName(text);
        filter.setFilterType(type);
        filter.setLabel(lookupPath);
        filter.setSource(BaseResource.ResourceSource.FILTERED);
        filter.setSource2(BaseResource.ResourceSource.ASSERT);
        filter.setTag(text);
        filter.setSelectable(true);
        filter.setScale(-1);
        return filter;
    }

    /**
     * Creates a BlendFilter with no label, sets its location to online and turns blending on. It
     * is returned as the base resource type so it fits in the same list as the asset entries.
     */
    protected FilteredBitmapResource createOnlineFilter(String text,GPUFilterType type) {
        BlendFilter filter = new BlendFilter();
        filter.setContext(context);
        filter.setName(text);
        filter.setFilterType(type);
        filter.setTag(text);
        filter.setSelectable(true);
        filter.setScale(-1);
        filter.setResourceLocation(BaseResource.ResourceSource.ONLINE);
        filter.setBlendEnabled(true);
        return filter;
    }

    public BaseResource findByName(String name) {
        BaseResource out = null;
        for (int i = 0; i < filters.size(); i++) {
            BaseResource res = filters.get(i);
            // compareTo returning zero means an exact, case-sensitive match. The name argument
            // must not be null, because String.compareTo(null) throws.
            if (res.getName().compareTo(name) == 0) {
                out = res;
                break;
            }
        }
        return out;

    }
}
