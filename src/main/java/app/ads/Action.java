package app.ads;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * One pending image load. The target is held weakly so a pending load does not keep it alive.
 */
abstract class Action<T> {
    final ImageLoader loader;
    final Request request;
    final WeakReference<T> target;
    final boolean skipCache;
    final int resourceId;
    final int errorResId;
    final int placeholderResId;
    final Drawable placeholder;
    final String key;
    final Object tag;

    boolean cancelled;
    boolean complete;

    Action(ImageLoader loader, T target, Request request, int resourceId, int errorResId, int placeholderResId, Drawable placeholder, String key, Object tag, boolean skipCache) {
        this.loader = loader;
        this.request = request;
        // Registering with the loader's queue lets collected targets be found. TargetReference
        // carries this action back from that queue.
        this.target = target == null ? null : new TargetReference<>(this, target, loader.referenceQueue);
        this.resourceId = resourceId;
        this.errorResId = errorResId;
        this.skipCache = skipCache;
        this.placeholderResId = placeholderResId;
        this.placeholder = placeholder;
        this.key = key;
        // Defaults to the action itself, so the tag is never null.
        this.tag = (tag != null ? tag : this);
    }

    abstract void onComplete(Bitmap result, ImageLoader.LoadedFrom from);

    abstract void onError();

    void markComplete() {
        this.complete = true;
    }

    Request getRequest() {
        return request;
    }

    /**
     * Null when no target was given or it has been collected.
     */
    T getTarget() {
        return target == null ? null : target.get();
    }

    String getKey() {
        return key;
    }

    boolean isComplete() {
        return complete;
    }

    boolean isCancelled() {
        return cancelled;
    }

    int getResourceId() {
        return resourceId;
    }

    int getErrorResId() {
        return errorResId;
    }

    ImageLoader getLoader() {
        return loader;
    }

    ImageLoader.Priority getPriority() {
        return request.priority;
    }

    Object getTag() {
        return tag;
    }

    static class TargetReference<M> extends WeakReference<M> {
        final Action action;

        public TargetReference(Action action, M target, ReferenceQueue<? super M> queue) {
            super(target, queue);
            this.action = action;
        }
    }

}
