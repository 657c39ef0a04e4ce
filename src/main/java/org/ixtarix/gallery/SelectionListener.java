package org.ixtarix.gallery;

/**
 * Receives the chosen item: VTColorGalleryView passes the colour of the swatch.
 */
public abstract interface SelectionListener
{
  public abstract void onSelected(int index);
}
