package org.ixtarix.gallery;

/**
 * Callback reporting the index of a newly selected item.
 */
public abstract interface SelectionListener
{
  public abstract void onSelected(int index);
}
