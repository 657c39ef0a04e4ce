/*
 * Filtered bitmap resource that also stores a blend image path, an enable flag and the source of
 * the resource. ThemeLoader sets the blend path for type 9 theme filters.
 */
package com.videogo.videoeditor.theme;

import com.videogo.base.resource.BaseResource;

import org.ixtarix.instafilter.resource.FilteredBitmapResource;

public class BlendFilter extends FilteredBitmapResource {

    private String blendPath;
    private boolean blendEnabled = false;
    /**
     * Defaults to assets until setResourceLocation changes it.
     */
    private BaseResource.ResourceSource resourceLocation = BaseResource.ResourceSource.ASSERT;

    public void setBlendEnabled(boolean blendEnabled) {
        this.blendEnabled = blendEnabled;
    }

    public void setBlendPath(String blendPath) {
        this.blendPath = blendPath;
    }

    public void setResourceLocation(BaseResource.ResourceSource resourceLocation) {
        this.resourceLocation = resourceLocation;
    }
}
