/*
 * Shared state for image loading: a ReferenceQueue for collected targets, plus one-value enums for
 * the load origin and priority.
 */
package app.ads;

import java.lang.ref.ReferenceQueue;

/**
 * Image loader that Action and AssetRequestHandler serve: the queue of collected targets and the
 * load enums.
 */
class ImageLoader {

    final ReferenceQueue<Object> referenceQueue = new ReferenceQueue<>();

    enum LoadedFrom {
        DISK
    }

    enum Priority {
        NORMAL
    }
}
