package org.ixtarix.lib.filter.gpu.video;

/**
 * Marks the parts of the video display chain: the view, its render controller and its filter
 * group.
 */
public interface GPUViewControl {
}
