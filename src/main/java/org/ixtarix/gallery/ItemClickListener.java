/*
 * Callback reporting a clicked item's position and its view.
 */
package org.ixtarix.gallery;

import android.view.View;

public abstract interface ItemClickListener
{
  public abstract void onItemClick(int position, View view);
}
