/*
 * Keeps the ordered list of input resources of a slideshow, computes its timeline from their
 * lengths and transitions, and fronts a shared BitmapCache for their thumbnails and previews.
 * Edits to the list (add, remove, move) are queued with postTask and applied only when
 * runPendingTasks drains the queue, so callers see each change and its DoneCallback only after
 * that call. The timing helpers read the list directly. setTheme swaps the theme, copies its start
 * and end transition ranges into public fields and evicts the previous theme's textures. release
 * clears the list, drops queued tasks and frees the cache.
 */
package com.videogo.videoeditor.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.videogo.videoeditor.resouce.LVInputRes;
import com.videogo.videoeditor.theme.ThemeLoader;
import com.videogo.videoeditor.themejson.LVThemeEffectItem;
import com.videogo.videoeditor.themejson.LVThemeEffectTexture;
import com.videogo.videoeditor.utils.BaseImageTask;
import com.videogo.videoeditor.utils.BitmapCache;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.ixtarix.main.R;
import org.ixtarix.slideshow.trans.LVTransRes;

public class ResourceManager {
    /**
     * Only updateTotalDuration writes this; computeDuration returns its sum without storing it.
     */
    public int totalDuration;
    public BitmapCache resLoader;  //加载预览图片
    /**
     * The list passed in is stored as is and shared with the caller, so release clears the
     * caller's list too.
     */
    List<LVInputRes> resources;
    /**
     * Queue of list edits; it also serves as the lock while tasks are added and drained.
     */
    final LinkedList<Runnable> pendingTasks = new LinkedList<>();
    public ThemeLoader theme;
    public boolean hasStartTransition;
    public boolean hasEndTransition;
    /**
     * Copied from the theme in setTheme, and reset to 0 when the theme has no such transition.
     */
    public int startTransitionBegin, startTransitionEnd;
    public int endTransitionBegin, endTransitionEnd;

    public ResourceManager() {
        totalDuration = 0;
        theme = null;
        resources = null;
        resLoader = null;
        hasStartTransition = false;
        hasEndTransition = false;
        startTransitionBegin = startTransitionEnd = 0;
        endTransitionBegin = endTransitionEnd = 0;
        // Unlike the list constructor, this one always takes the cache, even before there are any
        // resources.
        resLoader = BitmapCache.getInstance();
    }

    public ResourceManager(List<LVInputRes> inputResources) {
        totalDuration = 0;
        theme = null;
        resources = inputResources;
        // With a list, the shared BitmapCache is taken, since the field is still null at this
        // point. With no list, the loader stays null, and the loader methods below then do nothing
        // or report null.
        if(resources != null) {
            if(resLoader != null && !resLoader.released) {
                //无需处理
            } else {
                resLoader = BitmapCache.getInstance();
            }

        } else {
            resLoader = null;
        }
        hasStartTransition = false;
        hasEndTransition = false;
        startTransitionBegin = startTransitionEnd = 0;
        endTransitionBegin = endTransitionEnd = 0;
        // Its result is discarded, so totalDuration stays 0 until updateTotalDuration runs.
        computeDuration();
    }


    public void setResources(List<LVInputRes> inputResources) {
        resources = inputResources;
        computeDuration();
    }


    public List<LVInputRes> getResources() {
        return resources;
    }


    /**
     * Sums computeTotalLength of each resource and subtracts the last one's transition duration,
     * since nothing follows it; lengths 1000 and 2000 with a 300 transition on the second give
     * 2700. A null last entry skips the subtraction. The loop holds the list's lock.
     */
    public int computeDuration() {
        int total = 0;
        if(resources != null) {
            synchronized (resources){
                for(int i = 0; i < resources.size(); i++) {
                    LVInputRes vs = resources.get(i);
                    if(vs != null) {
                        total += vs.computeTotalLength();
                        if(i == resources.size()-1) {
                            total -= vs.getTransitionDuration();
                        }
                    }
                }
            }
        }
        return total;
    }

    public int getResourceCount() {
        return (resources != null) ? resources.size() : 0;
    }

    public LVInputRes getResourceAt(int index) {
        return (resources != null
                && index >= 0 && index < resources.size())
                ? resources.get(index) : null;
    }

    public boolean containsResource(LVInputRes res) {
        if(resources != null) {
            return resources.contains(res);
        }
        return false;
    }

    /**
     * Returns the first resource whose running end, built from the stored totalLength fields, is
     * past the time. With lengths 1000 and 2000, time 999 maps to the first, 1000 to the second
     * and 3000 to null. Transitions are not subtracted here.
     */
    public LVInputRes getResourceAtTime(int time) {
        if(time >= 0 && resources != null) {
            int totalDuration = 0;
            for (int i = 0; i < resources.size(); i++) {
                LVInputRes vs = resources.get(i);
                if(vs != null) {
                    totalDuration += vs.totalLength;
                    if(totalDuration > time) {
                        return vs;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Negative indexes become 0, and so do indexes past the end, which go to the first resource
     * rather than the last. An empty or null list gives null.
     */
    public LVInputRes getClampedResource(int index) {
        if(resources != null && resources.size() > 0) {
            if (index < 0) {
                index = 0;
            }
            if (index >= resources.size()) {
                index = 0;
            }
            if (index <= resources.size()) {
                return resources.get(index);
            }
        }
        return null;
    }

    public int indexOfResource(LVInputRes res) {
        return (res != null && resources != null && resources.contains(res)) ? resources.indexOf(res) : -1;
    }

    /**
     * Adds computeTotalLength of every resource before res, then a gap of 10. The first resource
     * starts at 10, and after one of length 1000 the second starts at 1010. Transitions are not
     * subtracted, and a resource not in the list gives 0.
     */
    public int getResourceStartTime(LVInputRes res) {
        if(res != null && resources != null && resources.contains(res)) {
            int index = resources.indexOf(res);
            if (index >= 0 && index < resources.size()) {
                int total = 0;
                for (int i = 0; i < index; i++) {
                    LVInputRes inpRes = resources.get(i);
                    if (inpRes != null) {
                        total += inpRes.computeTotalLength();
                    }
                }
                //预留一段空间
                total += 10;
                return total;
            }
        }
        return 0;
    }

    /**
     * Sums totalLength up to and including res. For res itself it subtracts 10 when there is no
     * transition, or the transition duration otherwise. For example, lengths
     * 1000 and 2000 with a transition of 300 on the second give 2700.
     */
    public int getResourceEndTime(LVInputRes res) {
        if(res != null && resources != null && resources.contains(res)) {
            int index = resources.indexOf(res);
            if (index >= 0 && index < resources.size()) {
                int total = 0;
                for (int i = 0; i <= index; i++) {
                    LVInputRes inpRes = resources.get(i);
                    if (inpRes != null) {
                        // Uses the stored totalLength, not computeTotalLength as the start time
                        // does.
                        total += inpRes.totalLength;
                        if(i == index) {
                            //预留一段空间
                            LVTransRes transRes = inpRes.getTransition();
                            if(transRes == null || transRes.getOrder() == R.string.trans_none) {
                                total -=  10;
                            } else {
                                total -=  inpRes.getTransitionDuration();
                            }
                        }
                    }
                }
                return total;
            }
        }
        return 0;
    }

    /**
     * Makes the same sum as computeDuration but without the list lock, and stores it in
     * totalDuration.
     */
    public int updateTotalDuration() {
        int total = 0;
        if(resources != null && resources.size() > 0) {
            for (int i = 0; i < resources.size(); i++) {
                LVInputRes vs = resources.get(i);
                if(vs != null) {
                    total += vs.computeTotalLength();
                    if(i == resources.size()-1) {
                        total -= vs.getTransitionDuration();
                    }
                }
            }
        }
        totalDuration = total;
        return total;
    }

    /**
     * Queued tasks are dropped without running, so their DoneCallbacks are never called; the
     * shared cache is released and the field is cleared.
     */
    public void release() {
        if(resources != null) {
            resources.clear();
        }
        pendingTasks.clear();
        if(resLoader != null) {
            resLoader.release();
            resLoader = null;
        }
    }

    public void postTask(Runnable task) {
        if(task != null) {
            synchronized (pendingTasks) {
                pendingTasks.add(task);
            }
        }
    }

    /**
     * Runs queued tasks in insertion order on the calling thread while holding the queue lock, so
     * a postTask from another thread waits until the drain ends. A task posted from inside a
     * running task runs in the same drain. Nothing runs while the list is null. The loader is
     * taken again here if release cleared it.
     */
    public void runPendingTasks() {
        if(resources == null) return;
        if(resLoader == null) {
            resLoader = BitmapCache.getInstance();          //有可能已经释放了
        }
        synchronized (pendingTasks) {
            while(!pendingTasks.isEmpty()) {
                Runnable task = pendingTasks.removeFirst();
                task.run();
            }
        }
    }

    public final void addResource(final LVInputRes inpRes) {
        addResourceAt(inpRes, -1);
    }

    public final void addResourceAt(final LVInputRes inpRes, final int index) {
        addResourceAt(inpRes, index, null);
    }

    public interface DoneCallback {
        public void onDone();
    }

    /**
     * The task skips a resource already in the list, and an index outside 0 to size-1, such as the
     * -1 from addResource, appends. The callback runs either way.
     */
    public final void addResourceAt(final LVInputRes inpRes, final int index, final DoneCallback callback) {
        postTask(new Runnable() {
            @Override
            public void run() {
                if(!resources.contains(inpRes)) {
                    if (index >= 0 && index < resources.size()) {
                        resources.add(index, inpRes);
                    } else {
                        resources.add(inpRes);
                    }
                }
                if(callback != null) {
                    callback.onDone();
                }
            }
        });
    }

    public void removeResource(LVInputRes res) {
        removeResource(res, null);
    }

    /**
     * When res is in the list, it is removed, its cacheKey, thumbnail, preview and icon entries
     * are evicted from the cache, and the same paths are deleted from disk. The callback runs even
     * when res was absent.
     */
    public void removeResource(final LVInputRes res, final DoneCallback callback) {
        postTask(new Runnable() {
            @Override
            public void run() {
                if (resources.contains(res)) {
                    resources.remove(res);
                    if (resLoader != null && !resLoader.released) {
                        resLoader.remove(res.cacheKey);
                        resLoader.remove(res.thumbnailPath);
                        resLoader.remove(res.previewPath);
                        resLoader.remove(res.getIconPath());
                    }
                    //delete file
                    deleteFile(res.cacheKey);
                    deleteFile(res.thumbnailPath);
                    deleteFile(res.previewPath);
                    deleteFile(res.getIconPath());
                }
                if(callback != null) {
                    callback.onDone();
                }
            }
        });
    }

    public void moveResource(final int fromIndex, final int toIndex, final DoneCallback callback) {
        postTask(new Runnable() {
            @Override
            public void run() {
                if(resources == null) {
                    if(callback != null) {
                        callback.onDone();
                    }
                    return;
                }
                int len = resources.size();
                // If either index is outside the current list, the task ends after calling only
                // the callback.
                if (fromIndex < 0 || fromIndex >= len || toIndex < 0 || toIndex >= len) {
                    if(callback != null) {
                        callback.onDone();
                    }
                    return;
                }
                LVInputRes it = null;
                // Neighbours are swapped: with [A, B, C], moving 0 to 1 removes B and reinserts it
                // at 0, giving [B, A, C].
                if(toIndex - fromIndex == 1) {
                    // move 'prev' forward
                    if(toIndex >= 0 && toIndex < resources.size()
                            && fromIndex >= 0) {
                        it = resources.remove(toIndex);
                        resources.add(fromIndex, it);
                    }
                } else if(fromIndex - toIndex == 1) {
                    // move 'next' prev
                    if(fromIndex >= 0 && fromIndex < resources.size()
                            && toIndex >= 0) {
                        it = resources.remove(fromIndex);
                        resources.add(toIndex, it);
                    }
                } else if(fromIndex > toIndex) {
                    //move 'next' forward
                    if(fromIndex >= 0 && fromIndex < resources.size()) {
                        // The item is removed and reinserted at toIndex, which is smaller and so
                        // still in range: [A, B, C, D] moved 3 to 0 gives [D, A, B, C].
                        it = resources.remove(fromIndex);
                    }
                    if (it != null) {
                        if (toIndex >= 0 && toIndex < resources.size()) {
                            resources.add(toIndex, it);
                        } else if(toIndex >= 0) {  //insert to final
                            resources.add(it);
                        } else {                  //insert to headed
                            resources.add(0, it);
                        }
                    }
                } else {
                    //move 'prev' forward
                    if(fromIndex >= 0 && fromIndex < resources.size()) {
                        // Removing first shrinks the list, so a toIndex equal to the old last
                        // index no longer fits and the item is appended: [A, B, C, D] moved 0 to 3
                        // gives [B, C, D, A].
                        it = resources.remove(fromIndex);
                    }
                    if (it != null) {
                        if (toIndex >= 0 && toIndex < resources.size()) {
                            resources.add(toIndex, it);
                        } else if(toIndex < 0){   //insert to headed
                            resources.add(0, it);
                        } else {                //insert to final
                            resources.add(it);
                        }
                    }
                }
                if(callback != null) {
                    callback.onDone();
                }
            }
        });
    }

    /**
     * Null or empty paths are ignored; a failed delete is ignored, and an exception only prints a
     * stack trace.
     */
    public void deleteFile(String path) {
        if(!TextUtils.isEmpty(path)) {
            try {
                File f = new File(path);
                if(f.exists()) {
                    f.delete();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public void setCacheEnabled(boolean enable) {
        if(resLoader != null) {
            resLoader.setCacheEnabled(enable);
        }
    }

    public void setThumbSize(int size) {
        if(resLoader != null) {
            resLoader.setThumbSize(size);
        }
    }

    public void setMaxSize(int width, int height) {
        if(resLoader != null) {
            resLoader.setMaxSize(width, height);
        }
    }

    /**
     * For each resource, evicts the thumbnail and preview, plus the cacheKey only when resType is
     * 2, then deletes both files and clears both paths on the resource.
     */
    public void recycleResources() {
        if(resLoader == null || resources == null) return;
        for (LVInputRes inpRes : resources) {
            if(resLoader != null && !resLoader.released) {
                if (inpRes.resType == 2) {
                    resLoader.remove(inpRes.cacheKey);
                }
                resLoader.remove(inpRes.thumbnailPath);
                resLoader.remove(inpRes.previewPath);
            }
            deleteFile(inpRes.thumbnailPath);
            deleteFile(inpRes.previewPath);
            inpRes.thumbnailPath = null;
            inpRes.previewPath = null;
        }
    }

    /**
     * Only reads the cache, keyed by export path; with no live cache it returns null.
     */
    public Bitmap getResourceBitmap(LVInputRes resource) {
        if (resource != null && resLoader != null && !resLoader.released) {
            return resLoader.get(resource.getExportPath());
        }
        return null;
    }

    public Bitmap loadBitmap(String key) {
        if (resLoader != null && !resLoader.released) {
            return resLoader.get(key);
        }
        return null;
    }

    /**
     * Without a cache, the listener is told at once with a null bitmap, and null is returned.
     */
    public Bitmap loadResBitmap(Context context, LVInputRes res, BaseImageTask.LoadListener listener, boolean needRefresh) {
        if(resLoader != null) {
            return resLoader.loadResource(context, res, listener, needRefresh);
        } else if(listener != null){
            listener.onLoaded(null, res, null);
        }
        return null;
    }

    public Bitmap loadBitmapFromPath(Context context, String picPath, boolean isVideo, BaseImageTask.LoadListener listener, boolean needRefresh) {
        if(resLoader != null) {
            return resLoader.loadPath(context, picPath, isVideo, listener, needRefresh);
        } else if(listener != null) {
            listener.onLoaded(null, null, picPath);
        }
        return null;
    }

    /**
     * Delegates to loadForDisplay; without a cache it logs and returns null.
     */
    public Bitmap getResBitmapSync(Context context, LVInputRes resource){
        if (resLoader != null) {
            return resLoader.loadForDisplay(context, resource);
        } else {
            Log.i("SlideShow", "-------getResImageSync-------mResLoader is null!");
        }
        return null;
    }

    public void cacheBitmap(String key, Bitmap bitmap) {
        // Null keys and null or recycled bitmaps are not stored.
        if (resLoader != null && key != null && bitmap != null && !bitmap.isRecycled()) {
            resLoader.put(key, bitmap);
        }
    }

    public void setTheme(ThemeLoader thm) {
        // The old theme is kept so that its textures can be evicted after the swap.
        ThemeLoader old_theme = theme;
        if (theme != null) {
            // Locks the outgoing theme while the field is replaced.
            synchronized (theme) {
                theme = thm;
            }
        } else {
            theme = thm;
        }

        // All transition fields are reset first so that none carry over from the old theme.
        hasStartTransition = false;
        hasEndTransition = false;
        startTransitionBegin = 0;
        startTransitionEnd = 0;
        endTransitionBegin = 0;
        endTransitionEnd = 0;

        if (theme != null) {
            if (theme.hasStartTransition) {
                hasStartTransition = true;
                startTransitionBegin = theme.startTransitionBegin;
                startTransitionEnd = theme.startTransitionEnd;
            } else {
                hasStartTransition = false;
            }
            if (theme.hasEndTransition) {
                hasEndTransition = true;
                endTransitionBegin = theme.endTransitionBegin;
                endTransitionEnd = theme.endTransitionEnd;
            } else {
                hasEndTransition = false;
            }
        } else {
            hasStartTransition = false;
            hasEndTransition = false;
        }
        // remove cached bitmaps
        if (resLoader != null && !resLoader.released && old_theme != null && old_theme.theme != null && old_theme.theme.effectList != null) {
            // Each texture file name of the old theme's effects is removed from the cache,
            // skipping effects with no resource or no textures.
            for (LVThemeEffectItem item : old_theme.theme.effectList) {
                if (item.effectRes != null && item.effectRes.textures != null) {
                    for (LVThemeEffectTexture texture : item.effectRes.textures) {
                        resLoader.remove(texture.fileName);
                    }
                }
            }
        }
    }
}
