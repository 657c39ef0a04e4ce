/*
 * Adds nothing to FileProvider and only gives it its own class.
 */
package com.pribelio.videogo.galleryvideo;

import android.support.v4.content.FileProvider;

public class VGalleryProvider extends FileProvider {
}
