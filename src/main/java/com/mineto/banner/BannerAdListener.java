/*
 * Adds nothing to AdListener; it only gives the banner's listener its own type.
 */
package com.mineto.banner;

import com.mineto.AdListener;

public interface BannerAdListener extends AdListener {
}
