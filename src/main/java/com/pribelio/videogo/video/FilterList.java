/*
 * Builds a fixed, ordered catalogue of picture filters once, in the constructor, and serves it to
 * callers by index. Each entry comes from createFilter, which turns a display name, a curve image
 * asset path and a GPU filter type into a resource bound to the same context. The list is not
 * changed afterwards. Callers read it through getCount, getItem and indexOf; indexOf matches
 * entries by name alone.
 */
package com.pribelio.videogo.video;

import android.content.Context;

import com.videogo.base.resource.BaseResource;

import java.util.ArrayList;
import java.util.List;

import org.ixtarix.instafilter.resource.FilteredBitmapResource;
import org.ixtarix.lib.filter.gpu.GPUFilterType;

public class FilterList {

  private Context context;
  private List<FilteredBitmapResource> filters;

  public FilterList(Context context) {
    this.context = context;
    filters = new ArrayList<>();
    // Entry 0 applies no filter and has an empty curve path. The order of these calls is the order
    // callers index by.
    filters.add(createFilter("ORI", "", GPUFilterType.NOFILTER));
    filters.add(createFilter("Angle", "filter/curve/f9.png", GPUFilterType.F9));
    filters.add(createFilter("Miracle", "filter/curve/f20.png", GPUFilterType.F20));
    filters.add(createFilter("Sweet", "filter/curve/f22.png", GPUFilterType.F22));
    filters.add(createFilter("Pink", "filter/curve/f2.png", GPUFilterType.F2));
    filters.add(createFilter("Romance", "filter/curve/f3.png", GPUFilterType.F3));
    filters.add(createFilter("Ice", "filter/curve/f4.png", GPUFilterType.F4));
    filters.add(createFilter("Princess", "filter/curve/f5.png", GPUFilterType.F5));
    filters.add(createFilter("Sunshine", "filter/curve/f6.png", GPUFilterType.F6));
    filters.add(createFilter("Baby", "filter/curve/f7.png", GPUFilterType.F7));
    filters.add(createFilter("Chocolate", "filter/curve/f10.png", GPUFilterType.F10));
    filters.add(createFilter("Love", "filter/curve/f11.png", GPUFilterType.F11));
    filters.add(createFilter("Magic", "filter/curve/f12.png", GPUFilterType.F12));
    filters.add(createFilter("Dream", "filter/curve/f13.png", GPUFilterType.F13));
    filters.add(createFilter("Happiness", "filter/curve/f14.png", GPUFilterType.F14));
    filters.add(createFilter("Beauty", "filter/curve/f15.png", GPUFilterType.F15));
    filters.add(createFilter("Moment", "filter/curve/f16.png", GPUFilterType.F16));
    filters.add(createFilter("Rose","filter/curve/f17.png", GPUFilterType.F17));
    filters.add(createFilter("Cute","filter/curve/f18.png", GPUFilterType.F18));
    filters.add(createFilter("Girly", "filter/curve/f19.png", GPUFilterType.F19));
    filters.add(createFilter("Memory", "filter/curve/f1.png", GPUFilterType.F1));
    filters.add(createFilter("Warm", "filter/curve/f8.png", GPUFilterType.F8));
    filters.add(createFilter("Lily", "filter/curve/f21.png", GPUFilterType.F21));
    filters.add(createFilter("Secret", "filter/curve/f23.png", GPUFilterType.F23));
  }

  /**
   * The display name goes into both name and tag, and the curve asset path is stored as the label.
   * Every entry is selectable, has scale -1, and has its two sources set to the filtered and asset
   * kinds. This method is protected, so a subclass can change how entries are built.
   */
  protected FilteredBitmapResource createFilter(String filterName, String curveFileName, GPUFilterType type) {
    FilteredBitmapResource filter = new FilteredBitmapResource();
    filter.setContext(context);
    filter.setName(filterName);
    filter.setFilterType(type);
    filter.setLabel(curveFileName);
    filter.setSource(BaseResource.ResourceSource.FILTERED);
    filter.setSource2(BaseResource.ResourceSource.ASSERT);
    filter.setTag(filterName);
    filter.setSelectable(true);
    filter.setScale(-1);
    return filter;
  }

  public int getCount() {
    return filters.size();
  }

  public BaseResource getItem(int i) {
    return filters.get(i);
  }

  /**
   * Compares names only, so a different object with the same name still matches. Returns the first
   * match, or -1 for null or an unknown name; for example, a resource named "Ice" yields 6.
   */
  public int indexOf(FilteredBitmapResource resource) {
    if (resource == null) {
      return -1;
    }
    for (int i = 0; i < filters.size(); i++) {
      if (filters.get(i).getName().compareTo(resource.getName()) == 0) return i;
    }
    return -1;
  }

}
