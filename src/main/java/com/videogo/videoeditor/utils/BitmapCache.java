/*
 * Loads, renders and caches bitmaps for editor inputs, keyed by file path, in one shared instance
 * that holds an in-memory LruCache sized in kilobytes and writes PNG copies to disk. loadResource
 * and loadPath return a cache hit at once and report it to the listener; a miss becomes an
 * ImageTask in pendingTasks, which dispatch hands to a fixed thread pool. For a resource, the
 * worker looks for its most processed stage (full-screen filtered, then border/fit rendered, then
 * raw) first in memory and then on disk. If none is found it builds the raw bitmap from a video
 * frame or an image file, then runs renderResult and applyFilter for each stage it still lacks.
 * Each result goes back through a CacheHandler, which calls onTaskFinished to feed the queue and
 * then the listener; disk saves run after that message is sent. release tears everything down and
 * clears the instance, so the next getInstance builds a new one.
 */
package com.videogo.videoeditor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.videogo.base.util.image.FileBitmaps;
import com.videogo.videoeditor.resouce.LVInputRes;
import com.videogo.videoeditor.theme.BlendFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.ixtarix.instafilter.FilterHelper;
import org.ixtarix.instafilter.resource.FilteredBitmapResource;
import org.ixtarix.lib.filter.gpu.GPUFilterType;
import org.ixtarix.lib.filter.gpu.blur.AspectRectBlurFilter;
import org.ixtarix.lib.filter.gpu.blur.GaussianBlurOffsetFilter;
import org.ixtarix.lib.filter.gpu.blur.RectBlurFilter;
import org.ixtarix.lib.filter.gpu.blur.RectMaskBlurFilter;
import org.ixtarix.lib.filter.gpu.core.GPUScaleUtils;
import org.ixtarix.lib.filter.gpu.base.FilterGroup;
import org.ixtarix.lib.filter.gpu.base.FilterSource;
import org.ixtarix.lib.filter.gpu.params.OffscreenRenderer;
import org.ixtarix.lib.filter.gpu.params.Rotation;
import org.ixtarix.lib.filter.gpu.video.VideoRenderer;
import org.ixtarix.slideshow.border.BorderRenderer;
import org.ixtarix.slideshow.border.LVBorderRes;
import org.ixtarix.slideshow.save.VideoParam;

/**
 * 图片缓存管理
 */
public class BitmapCache {
    /**
     * Static, so it is shared across instances: release sets it and the constructor clears it, and
     * many paths check it before touching lruCache.
     */
    public static boolean released = false;
    // 缓存大小
    public static int cacheSizeKb = 1000; // 默认缓存
    /**
     * Created when the class loads; release sets it to null and getInstance then creates a
     * replacement.
     */
    private static BitmapCache instance = new BitmapCache();

    // LRU缓存
    private LruCache<String, Bitmap> lruCache = null;
    public String cachePath = null;
    // 加载线程池
    private ThreadPoolExecutor executor = null;
    /**
     * A task stays in this list while it runs and is removed by onTaskFinished when its message
     * arrives. runTask checks runningTasks so an entry that is already executing is not submitted
     * twice.
     */
    private ArrayList<ImageTask> pendingTasks = new ArrayList<ImageTask>(); // 待加载的图片队列

    /**
     * Filled and emptied by markRunning from worker threads. dispatch clears it when the pool
     * reports no active thread.
     */
    private ArrayList<ImageTask> runningTasks = new ArrayList<ImageTask>(); // 正在加载的图片队列

    private boolean dispatching = false; // 正在分配任务
    private int videoWidth = VideoParam.VIDEO_WIDTH; // 宽度
    private int thumbWidth = 50;
    /**
     * Square bound for scaleBitmap when thumbnails are made: the image is scaled to fit inside
     * thumbSize x thumbSize.
     */
    private int thumbSize = 160; // 预览图大小
    /**
     * maxWidth and maxHeight are the output size for renderResult, and the larger of the two is
     * the decode bound for source images.
     */
    private int maxWidth = 720; // 图片最大尺寸

    private int maxHeight = 720;

    /**
     * Controls whether the filtered and full-screen stages are queued for PNG saving. The raw
     * stage under lastPath or dataPath is queued whatever this value is.
     */
    private boolean cacheEnabled = true;

    /**
     * Uses at least four threads, so a 2-core device gets 4 threads and an 8-core device gets 8.
     */
    private BitmapCache() {

        // 线程池线程数最小为4
        int threadCount = Runtime.getRuntime().availableProcessors();
        if (threadCount < 4)
            threadCount = 4;
        executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(threadCount);
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 使用最大可用内存值的1/4作为缓存的大小。
        cacheSizeKb = maxMemory / 4;

        // LRU缓存
        try {
            // sizeOf returns kilobytes so that it matches cacheSizeKb. For example, 720x720
            // ARGB_8888 gives 2880 row bytes * 720 / 1024 = 2025 KB. The integer division counts
            // bitmaps under 1 KB, such as the 2x2 solid-colour thumbnail, as 0.
            lruCache = new LruCache<String, Bitmap>(cacheSizeKb) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // 重写此方法来衡量每张图片的大小，默认返回图片数量。
                    return (value.getRowBytes() * value.getHeight()) / 1024;
                }
            };
            // Cleared here because released is static: an instance rebuilt after release must not
            // look released.
            released = false;
        }
        catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
        catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
        }
    }

    /**
     * 设置预览图大小
     */
    public void setThumbSize(final int size) {
        // Affects only thumbnails built after this call; thumbnails already in the cache keep
        // their size.
        thumbSize = size;
    }

    /**
     * 设置图片最大尺寸
     */
    public void setMaxSize(final int width, final int height) {
        // Read by later renders and decodes only; cached stages made at another size stay until
        // their paths change.
        maxWidth = width;
        maxHeight = height;
    }

    /**
     * 设置是否缓存
     */
    public void setCacheEnabled(final boolean enabled) {
        // Read by worker threads when they build pendingSaves.
        cacheEnabled = enabled;
    }

    /**
     * 释放缓存操作
     */
    public void release() {
        // A second call returns at once. Because released is static, this also covers a release
        // already done on an earlier instance.
        if (released) {
            return;
        }

        released = true;
        if (executor != null) {
            try {
                // shutdownNow interrupts running workers. Those workers re-check runningTasks and
                // lruCache for null, because the fields below are nulled while they may still run.
                executor.shutdownNow();
            }
            catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
            finally {
                executor = null;
            }
        }

        if (lruCache != null) {
            // evictAll only drops references; LruCache's default entryRemoved does nothing, so
            // bitmaps held elsewhere stay valid.
            lruCache.evictAll();
            lruCache = null;
        }

        if (pendingTasks != null) {
            pendingTasks.clear();
            pendingTasks = null;
        }

        if (runningTasks != null) {
            runningTasks.clear();
            runningTasks = null;
        }

        // Once this is null, getInstance makes a new cache with a new pool. Anyone still holding
        // this object keeps a shut-down executor and null collections.
        instance = null;
    }

    /**
     * 获取Instance
     * 
     * @return BitmapCache 管理对象
     */
    public static BitmapCache getInstance() {// 获取实例
        // The only place, besides class loading, where an instance is built; this is what
        // recreates it after release.
        if (instance == null) {
            instance = new BitmapCache();
        }

        return instance;
    }

    // 放入缓存
    public void put(String path, Bitmap bm) {
        // Null keys and null or recycled bitmaps are ignored. Otherwise the cache takes ownership,
        // and cacheBitmap recycles any different bitmap it replaces under the same path.
        if (path == null || bm == null || bm.isRecycled()) {
            return;
        }

        cacheBitmap(path, bm);
    }

    /**
     * 清理缓存
     */
    public void remove(String path) {
        // After release, or with a null path, nothing happens.
        if (released || lruCache == null || path == null) {
            return;
        }

        // getFromCache also moves the entry to the most-recently-used end before it is removed.
        // The removed bitmap is not recycled.
        Bitmap bm = getFromCache(path);
        if (bm != null) {
            synchronized (lruCache) {
                lruCache.remove(path);
            }
        }
        else if (pendingTasks != null) {
            // 如果在加载队列中，删除它
            synchronized (pendingTasks) {
                // Walks backwards so that removing by index does not skip the next entry. Every
                // queued task whose getPath matches is dropped.
                for (int i = pendingTasks.size() - 1; i >= 0; i--) {
                    if (path.equals(pendingTasks.get(i).getPath())) {
                        pendingTasks.remove(i);
                    }
                }
            }
        }
    }

    /**
     * 获取图片
     * 
     * @return Bitmap
     */
    public Bitmap get(String path) {
        // A recycled entry is reported as null but left in the cache.
        Bitmap bm = getFromCache(path);
        if (bm != null && bm.isRecycled()) {
            bm = null;
        }

        return bm;
    }

    /**
     * 获取缓存的图片
     */
    public Bitmap getCached(final LVInputRes res) {
        if (res == null || released) {
            return null;
        }

        Bitmap dst = null;
        // Looks the resource up under its export path only; other stage paths are not consulted.
        String cachePath = res.getExportPath();
        if (cachePath != null) {
            dst = getFromCache(cachePath);
        }

        if (dst != null && dst.isRecycled()) {
            dst = null;
        }

        return dst;
    }

    /**
     * 通过资源获取图片（需要滤镜转码）
     * 
     * @param listener 回调
     * @param direct 是否直接加载
     * @return Bitmap
     */
    @SuppressLint("HandlerLeak")
    public Bitmap loadResource(final Context ctx, final LVInputRes resource,
            final ImageTask.LoadListener listener, final boolean direct) {
        Bitmap dst = null;

        // A null resource is reported to the listener at once with all-null arguments, so callers
        // always get a callback for that case.
        if (resource == null) {
            if (listener != null) {
                listener.onLoaded(null, null, null);
            }

            return null;
        }

        String src = resource.getExportPath();
        if (src != null) {
            // A null export path skips the lookup, leaves dst null and so always queues a task.
            dst = getFromCache(src);
        }

        // 缓存中没有就加入任务队列
        if (dst == null || dst.isRecycled()) {

            // 加入任务队列
            ImageTask t = new ImageTask(ctx, resource, listener);
            // A direct task is served by loadLocal (thumbnail-level result) instead of the full
            // render pipeline.
            t.setDirectLoad(direct);
            enqueue(t);
        }
        else {
            if (listener != null) {
                // On a hit, the listener runs synchronously on the caller's thread, before this
                // method returns.
                listener.onLoaded(dst, resource, resource.getDataPath());
            }
        }

        return dst;
    }

    /**
     * 加载图片
     */
    public Bitmap loadPath(final Context ctx, final String path, final boolean isAsset,
            final ImageTask.LoadListener listener, final boolean direct) {
        // Unlike loadResource, a null path returns without calling the listener.
        if (path == null) {
            return null;
        }

        // The returned bitmap is the cache's own entry; on a miss it is null and the listener is
        // called later from the task's CacheHandler.
        Bitmap dst = getFromCache(path);
        if (dst == null || dst.isRecycled()) {
            // 加入任务队列
            ImageTask t = new ImageTask(ctx, path, isAsset, listener);
            t.setDirectLoad(direct);
            enqueue(t);
        }
        else {
            if (listener != null) {
                listener.onLoaded(dst, null, path);
            }
        }

        return dst;
    }

    // 添加到任务队列
    private void enqueue(final ImageTask task) {
        // After release pendingTasks is null, so new tasks are dropped silently and their
        // listeners are not called.
        if (task == null || pendingTasks == null) {
            return;
        }

        // The key comes from getPath or, failing that, getFallbackPath. A task with neither, or
        // with an empty one, is not queued.
        String path = task.getPath();
        if (path == null) {
            path = task.getFallbackPath();
            if (path == null) {
                return;
            }
        }

        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Equality is whatever ImageTask.equals decides.
        synchronized (pendingTasks) {
            // 在队列中，合并到队列中
            int i = pendingTasks.indexOf(task);
            // When an equal task is already listed, its listener is replaced by the new one. The
            // CacheHandler reads the listener only on delivery, so an equal task already in flight
            // reports to the latest caller.
            if (i >= 0) {
                ImageTask t = pendingTasks.get(i);
                if (t != null && task.getListener() != null) {
                    t.setListener(task.getListener());
                }
            }
            // Removing and re-adding moves the request to the tail, replacing the earlier equal
            // entry with this object.
            pendingTasks.remove(task);
            pendingTasks.add(task);
        }

        // dispatch is called outside the pendingTasks lock; it takes that lock again itself.
        dispatch();
    }

    private void onTaskFinished(final ImageTask task) {
        // Runs on the CacheHandler's thread. remove uses equals, so it drops the first equal
        // entry, not necessarily this exact object.
        if (task == null) {
            return;
        }

        if (pendingTasks == null) {
            return;
        }

        synchronized (pendingTasks) {
            if (task != null) {
                pendingTasks.remove(task);
            }

            // The next batch starts only when work is left; otherwise the dispatching flag is
            // lowered.
            if (pendingTasks.size() > 0) {
                dispatch(); // 分配下一个任务
            }
            else {
                dispatching = false;
            }
        }
    }

    // 分配任务
    private void dispatch() {
        dispatching = true;
        // Free slots are core size minus active threads. For example, with a pool of 4 and 1
        // active thread, count is 3 and at most the first 3 pending entries are submitted, oldest
        // first.
        if (executor.getActiveCount() >= executor.getCorePoolSize()) {
            // 线程池已满，不继续填充
            return;
        }

        int count = executor.getCorePoolSize() - executor.getActiveCount();
        // Locks are taken pendingTasks first, then runningTasks, here and in runTask, which this
        // loop calls. Keep that order when changing either method.
        synchronized (pendingTasks) {
            // 线程池空闲时清空运行队列
            if (executor.getActiveCount() == 0) {
                synchronized (runningTasks) {
                    runningTasks.clear();
                }
            }

            // Both branches submit the first min(size, count) entries. Entries that are already
            // running are skipped inside runTask.
            if (pendingTasks.size() < count) {
                for (ImageTask t : pendingTasks) {
                    runTask(t);
                }
            }
            else {
                for (int i = 0; i < count && i < pendingTasks.size(); i++) {
                    runTask(pendingTasks.get(i));
                }
            }
        }
    }

    // 更新正在运行的队列
    private void markRunning(final ImageTask task, final boolean running) {
        // Reads the field into a local variable so that a concurrent release nulling it cannot
        // cause a null dereference halfway through.
        ArrayList<ImageTask> list = runningTasks;
        if (list == null) {
            return;
        }

        synchronized (list) {
            if (running) {
                list.add(task);
            }
            else {
                list.remove(task);
            }
        }
    }

    // 将任务添加到线程池，真正开始执行
    private void runTask(final ImageTask task) {
        if (task == null) {
            return;
        }

        synchronized (runningTasks) {
            // A running task stays in pendingTasks, so without this check every dispatch would
            // submit it again.
            if (runningTasks.contains(task)) { // 已经在运行队列了，忽略
                return;
            }
        }
        try {
            // 任务完成后回调使用
            final CacheHandler h = new CacheHandler(BitmapCache.this, task);
            executor.execute(new Runnable() {
                public void run() {
                    try {
                        LVInputRes res = task.getRes();

                        // 一般图片资源
                        if (res == null) {
                            // This branch handles a bare path, decoded at full resolution and
                            // cached under that same path.
                            Bitmap b = null;
                            String path = task.getPath();
                            if (path != null && !TextUtils.isEmpty(path)) {
                                if (runningTasks != null) {
                                    markRunning(task, true); // 放到正在运行的队列里
                                }

                                try {
                                    // Assets are opened through the task's Context; anything else
                                    // is treated as a filesystem path.
                                    if (task.isAsset()) {
                                        b = BitmapFactory.decodeStream(task.getContext()
                                                .getAssets().open(path));
                                    }
                                    else {
                                        b = BitmapFactory.decodeFile(path); // 解码
                                    }
                                }
                                catch (Exception ex) {
                                    ThrowableExtension.printStackTrace(ex);
                                }
                                if (b != null && !b.isRecycled()) {
                                    cacheBitmap(path, b);
                                }
                            }

                            if (runningTasks != null) {
                                markRunning(task, false); // 移除
                            }
                            // The message is sent even when decoding fails, with a null bitmap, so
                            // the queue always moves on.
                            Message msg = h.obtainMessage();
                            msg.obj = b;
                            h.sendMessage(msg); // 返回信息给主UI，结束
                            return;
                        }

                        if (runningTasks != null) {
                            markRunning(task, true); // 放到正在运行的队列里
                        }

                        if (task.directLoad) {
                            // With cacheable true, loadLocal also writes the thumbnail it produced
                            // to disk.
                            Bitmap b = loadLocal(task.getContext(), res, task.isCacheable());
                            if (runningTasks != null) {
                                markRunning(task, false); // 移除
                            }

                            Message msg = h.obtainMessage();
                            msg.obj = b;
                            h.sendMessage(msg); // 返回信息给主UI，结束
                            return;
                        }

                        // 获取存储路径
                        String lastPath = res.lastPath;

                        String dataPath = res.getDataPath();

                        // Solid-colour resources get a small bitmap about one tenth of the max
                        // size. For example, 720x720 gives 72x72; 720x5 gives nH 0, so nW =
                        // 720*10/5 = 1440 and nH = 10. A 1x1 fallback covers cases where both are
                        // still zero.
                        if (res.resType == 2) { // 纯色
                            // When the colour (data path) has changed, the previous colour's
                            // bitmap is evicted before the new one is cached.
                            if (lastPath != null && !dataPath.equals(lastPath) && !released
                                    && lruCache != null) {
                                lruCache.remove(lastPath);
                            }

                            int nLimit = 10; // 不用生成大图
                            int nW = maxWidth / nLimit, nH = maxHeight / nLimit;

                            if (nH == 0) {
                                nW = maxWidth * nLimit / maxHeight;
                                nH = nLimit;
                            }

                            if (nW == 0) {
                                nH = maxHeight * nLimit / maxWidth;
                                nW = nLimit;
                            }

                            if (nW == 0 || nH == 0) {
                                nW = 1;
                                nH = 1;
                            }

                            Bitmap b = Bitmap.createBitmap(nW, nH, Bitmap.Config.ARGB_4444);
                            Canvas canvas = new Canvas(b);
                            canvas.drawColor(res.backgroundColor);

                            // 更新路径
                            res.lastPath = dataPath;

                            cacheBitmap(dataPath, b);

                            // 解码完成
                            if (runningTasks != null) {
                                markRunning(task, false); // 移除
                            }
                            Message msg = h.obtainMessage();
                            msg.obj = b;
                            h.sendMessage(msg); // 返回信息给主UI，结束

                            return;
                        }

                        long nStart = System.currentTimeMillis();
                        String filteredCachePath = res.filteredCachePath;
                        String targetPath = res.getFilteredPath();
                        String fullCachePath = res.fullCachePath;
                        String fullScreenPath = res.getFullPath();
                        Map<String, Bitmap> pendingSaves = new HashMap<>(); // 待保存到SD卡的图片
                        Bitmap b = null;
                        // 2/4/6: 从文件读  3/5: 查找下一级结果  0: 从源文件生成  256: 完成
                        int status = 0;
                        boolean fileExists = false, keepFull = false, keepFiltered = false;
                        boolean recycleSrc = false;
                        String updatedPath = null;
                        Bitmap tmp = null;

                        // 先判断是否有全屏的
                        if (fullCachePath != null && fullCachePath.equals(fullScreenPath)) { // 一致
                            b = getFromCache(fullCachePath);
                            // 判断文件是否存在
                            try {
                                fileExists = new File(fullCachePath).exists();
                            }
                            catch (Exception ex) {

                            }

                            // A memory hit with no file on disk is queued for saving when
                            // cacheEnabled is set. tmp remembers which bitmap is queued, so later
                            // steps do not recycle it.
                            if (b != null && !b.isRecycled()) {
                                if (!fileExists) {
                                    if (cacheEnabled) {
                                        pendingSaves.put(fullCachePath, b);
                                        tmp = b;
                                    }

                                    res.fullCachePath = fullCachePath;
                                }

                                status = 256;
                                keepFull = keepFiltered = true;
                                updatedPath = fullCachePath;
                            }
                            else {
                                if (fileExists) {
                                    status = 2;
                                }
                                else {
                                    status = 3;
                                }
                                b = null;
                            }
                        }
                        else {
                            status = 3;
                        }

                        // 缓存中没有时，从文件读
                        if (status == 2) { // 从文件中读
                            // A failed or recycled decode falls through to the filtered stage
                            // (status 3).
                            b = BitmapFactory.decodeFile(fullCachePath);
                            if (b != null && !b.isRecycled()) {
                                status = 256;
                                keepFull = keepFiltered = true;
                                updatedPath = fullCachePath;
                            }
                            else {
                                status = 3;
                                b = null;
                                updatedPath = null;
                            }
                        }

                        // 如果还没找到，就求滤镜后结果
                        if (status == 3 && targetPath.equals(filteredCachePath)) { // 一致
                            b = getFromCache(filteredCachePath);

                            // 判断文件是否存在
                            try {
                                fileExists = new File(filteredCachePath).exists();
                            }
                            catch (Exception ex) {

                            }
                            if (b != null && !b.isRecycled()) {
                                if (!fileExists) {
                                    if (cacheEnabled) {
                                        pendingSaves.put(filteredCachePath, b);
                                        tmp = b;
                                    }

                                    res.filteredCachePath = filteredCachePath;
                                }
                                status = 256;
                                keepFiltered = true;
                                updatedPath = filteredCachePath;
                            }
                            else {
                                if (fileExists) {
                                    status = 4;
                                }
                                else {
                                    status = 5;
                                }
                                b = null;
                                updatedPath = null;
                            }
                        }
                        else if (status != 256) {
                            status = 5;
                        }

                        // 缓存中没有时，从文件读
                        if (status == 4) {
                            b = BitmapFactory.decodeFile(filteredCachePath);
                            if (b != null && !b.isRecycled()) {
                                status = 256;
                                keepFiltered = true;
                                updatedPath = filteredCachePath;
                            }
                            else {
                                status = 5;
                                b = null;
                                updatedPath = null;
                            }
                        }

                        // 再算图片结果
                        if (status == 5 && dataPath.equals(lastPath)) {
                            b = getFromCache(lastPath);
                            // 判断文件是否存在
                            try {
                                fileExists = new File(lastPath).exists();
                            }
                            catch (Exception ex) {

                            }
                            if (b != null && !b.isRecycled()) {
                                if (!fileExists) {
                                    pendingSaves.put(lastPath, b);
                                    res.lastPath = lastPath;
                                    tmp = b;
                                }
                                status = 256;
                                updatedPath = lastPath;
                            }
                            else {
                                if (fileExists) {
                                    status = 6;
                                }
                                else {
                                    status = 0;
                                }
                                b = null;
                                updatedPath = null;
                            }
                        }
                        else if (status != 256) {
                            status = 0;
                        }

                        // 缓存中没有时，从文件读
                        if (status == 6) {
                            b = BitmapFactory.decodeFile(lastPath);
                            if (b != null && !b.isRecycled()) {
                                status = 256;
                                updatedPath = lastPath;
                            }
                            else {
                                status = 0;
                                b = null;
                                updatedPath = null;
                            }
                        }

                        // 从SD卡读不到，从源文件生成
                        if (status == 0) {
                            // resType 0 grabs a video frame at startTime and resType 1 decodes the
                            // image scaled to max(maxWidth, maxHeight). Any other type is painted
                            // as a full-size solid colour and marked as needing no further
                            // rendering.
                            if (res.resType == 0) {
                                b = extractVideoFrame(res.sourcePath, (int) res.startTime,
                                        (int) res.endTime, true);
                            }
                            else if (res.resType == 1) { // 普通图片
                                int size = maxWidth > maxHeight ? maxWidth : maxHeight;
                                b = loadFile(task.getContext(), res.getMediaPath(),
                                        res.getMediaType(), true, size);
                            }
                            else {
                                b = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_4444);
                                Canvas canvas = new Canvas(b);
                                canvas.drawColor(res.backgroundColor);
                                keepFull = keepFiltered = true;
                            }

                            updatedPath = dataPath;
                        }

                        // The full-screen stage is built from the filtered stage, so a filtered
                        // stage that must be rebuilt invalidates it.
                        if (!keepFiltered) { // 有滤镜，全屏结果也不能用
                            keepFull = false;
                        }

                        // 删除不需要的
                        if (!keepFull) {
                            if (fullCachePath != null) {
                                deleteFile(fullCachePath);
                                if (!released && lruCache != null) {
                                    lruCache.remove(fullCachePath);
                                }
                            }
                            res.fullCachePath = null;
                        }

                        if (!keepFiltered) {
                            if (filteredCachePath != null) {
                                deleteFile(filteredCachePath);
                                if (!released && lruCache != null) {
                                    lruCache.remove(filteredCachePath);
                                }
                            }
                            res.filteredCachePath = null;
                            filteredCachePath = null;
                        }

                        // Status 0 means the raw stage was rebuilt, so the old raw file and cache
                        // entry are stale.
                        if (status == 0) {
                            if (lastPath != null) {
                                deleteFile(lastPath);
                                if (!released && lruCache != null) {
                                    lruCache.remove(lastPath);
                                }
                            }
                            res.lastPath = null;
                            lastPath = null;
                        }

                        if (b != null && !b.isRecycled()) {

                            // The new raw bitmap becomes the only queued save, under dataPath, and
                            // is recorded as lastPath so later runs can find it.
                            if (status == 0) { // 原始图，需要保存到SD卡
                                pendingSaves.clear();
                                pendingSaves.put(dataPath, b);
                                res.lastPath = dataPath;
                                tmp = b;
                            }

                            // 有滤镜，求滤镜图片
                            if (!keepFiltered) {
                                // removeSrc is false, so b survives the call. Identity is compared
                                // because renderResult returns its input when it has nothing to
                                // do.
                                Bitmap filtered = renderResult(task.getContext(), b, res,
                                        maxWidth, maxHeight, false);
                                if (filtered != null && !filtered.isRecycled() && filtered != b) {
                                    updatedPath = targetPath;
                                    res.filteredCachePath = updatedPath;

                                    // When a save is already queued, b is recycled now only if it
                                    // is not that queued bitmap. recycleSrc then makes the saver
                                    // recycle queued bitmaps after writing them, and the new stage
                                    // is not saved. For example, after a rebuild the raw bitmap is
                                    // queued, kept alive, written, then recycled.
                                    if (pendingSaves.size() > 0) {
                                        if (b != null && tmp != b && !b.isRecycled()) {
                                            b.recycle();
                                        }
                                        recycleSrc = true;
                                    }
                                    else {
                                        // With nothing queued, b is recycled and the rendered
                                        // bitmap is queued under targetPath if caching is enabled.
                                        if (b != null && !b.isRecycled()) {
                                            b.recycle();
                                        }

                                        // 放到待保存列表中
                                        if (cacheEnabled) {
                                            pendingSaves.put(targetPath, filtered);
                                            tmp = filtered;
                                        }
                                    }

                                    // 删除最原始图片
                                    if (lastPath != null && !released && lruCache != null) {
                                        lruCache.remove(lastPath);
                                    }

                                    b = filtered;
                                }
                                else {
                                    res.filteredCachePath = null;
                                }
                            }

                            // 应用相关滤镜，求全屏图片
                            if (b != null && !b.isRecycled() && !keepFull) {
                                // Same ownership rules as the block above, with the full-screen
                                // stage: after a filter is applied, the border/fit stage's cache
                                // entry is no longer needed.
                                Bitmap filtered = applyFilter(task.getContext(), b, res);
                                if (filtered != null && !filtered.isRecycled() && filtered != b) {
                                    updatedPath = fullScreenPath;
                                    res.fullCachePath = updatedPath;

                                    if (pendingSaves.size() > 0) {
                                        if (b != null && tmp != b && !b.isRecycled()) {
                                            b.recycle();
                                        }
                                        recycleSrc = true;
                                    }
                                    else {
                                        if (b != null && !b.isRecycled()) {
                                            b.recycle();
                                        }

                                        // 放到待保存列表中
                                        if (cacheEnabled) {
                                            pendingSaves.put(fullScreenPath, filtered);
                                        }
                                    }

                                    if (filteredCachePath != null && !released && lruCache != null) {
                                        lruCache.remove(filteredCachePath);
                                    }

                                    b = filtered;
                                }
                                else {
                                    res.fullCachePath = null;
                                }
                            }
                        }

                        // Caches whichever stage b ended up as, under the path for that stage.
                        // cacheBitmap ignores a null path or a null bitmap.
                        cacheBitmap(updatedPath, b);

                        long nEnd = System.currentTimeMillis();

                        // 生成预览图
                        String thumbKey = res.getIconPath();
                        // The thumbnail is refreshed only if one is already cached. For example,
                        // 720x405 scaled to fit in 160 uses min(0.222, 0.395), giving 160x90.
                        Bitmap thumb = getFromCache(thumbKey);
                        if (thumb != null && !thumb.isRecycled()) { // 只更新已生成过的预览图
                            Bitmap b2 = scaleBitmap(b, thumbSize);
                            if (b2 != b && !b2.isRecycled()) {
                                // If release ran during the task, the new thumbnail has nowhere to
                                // live and is recycled.
                                if (!released && lruCache != null) {
                                    lruCache.remove(thumbKey);
                                    cacheBitmap(thumbKey, b2);
                                }
                                else {
                                    b2.recycle();
                                }
                            }
                        }

                        // 先通知主线程更新UI，后保存图片到SD卡
                        if (runningTasks != null) {
                            markRunning(task, false); // 移除
                        }
                        Message msg = h.obtainMessage();
                        msg.obj = b;
                        h.sendMessage(msg); // 返回信息给主UI，结束

                        if (pendingSaves.size() > 0) {
                            // Tasks that are not cacheable skip the disk writes. If recycleSrc was
                            // set they still recycle the queued bitmaps, which nothing else holds.
                            if (task.isCacheable()) {
                                for (String path : pendingSaves.keySet()) {
                                    saveBitmap(path, pendingSaves.get(path), recycleSrc);
                                }

                                pendingSaves.clear();
                            }
                            else if (recycleSrc) {
                                // 不保存
                                for (String path : pendingSaves.keySet()) {
                                    Bitmap removed = pendingSaves.get(path);

                                    if (removed != null && !removed.isRecycled()) {
                                        removed.recycle();
                                    }
                                }
                                pendingSaves.clear();
                            }
                        }
                    }
                    catch (Exception ex) {
                        // Any exception ends the task with a null bitmap, so the queue still
                        // advances and the listener still hears back.
                        ThrowableExtension.printStackTrace(ex);
                        if (runningTasks != null) {
                            markRunning(task, false); // 移除
                        }
                        Message msg = h.obtainMessage();
                        msg.obj = null;
                        h.sendMessage(msg); // 返回信息给主UI，结束
                    }
                }
            });
        }
        catch (Exception ex) {
            // Reached when building the handler or submitting to the executor fails. The listener
            // is told at once with nulls, and the task stays in pendingTasks.
            ThrowableExtension.printStackTrace(ex);
            if (task.getListener() != null) {
                task.getListener().onLoaded(null, null, null);
            }
        }
    }

    // 将图片根据文件名放到缓存中
    private void cacheBitmap(final String path, final Bitmap b) {
        // The cache takes ownership of b. If the cache is gone, b is recycled immediately, so
        // callers must not reuse it after a failed store.
        Bitmap existing = getFromCache(path);
        if (path != null && (existing == null || existing.isRecycled() || existing != b) && b != null) {
            // 保存到LRU中
            if (lruCache == null) {
                b.recycle();
            }
            else {
                synchronized (lruCache) {
                    lruCache.put(path, b);
                }

                // A different bitmap displaced under the same key is recycled after the new one is
                // in place; an identical object is left untouched.
                if (existing != null && existing != b) {
                    existing.recycle();
                }
            }
        }
    }

    // LRU缓存
    private Bitmap getFromCache(final String src) { // 从LRU中读
        // Null or empty keys, and a released cache, give null without locking.
        if (TextUtils.isEmpty(src)) {
            return null;
        }

        if (lruCache == null) {
            return null;
        }

        synchronized (lruCache) {
            Bitmap dst = lruCache.get(src);
            if (dst != null) {
                // 调整Order
                lruCache.remove(src);
                lruCache.put(src, dst);
                return dst;
            }
        }

        return null;
    }

    /**
     * 删除文件
     */
    private void deleteFile(final String path) {
        // A missing file or an empty path is a no-op; delete failures are logged, not thrown.
        if (!TextUtils.isEmpty(path)) {
            try {
                File f = new File(path);
                if (f.exists()) {
                    f.delete();
                }
            }
            catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }
    }

    private Bitmap loadLocal(final Context ctx, final LVInputRes res, final boolean cache) {
        Bitmap b = null;

        // Produces a thumbnail-sized bitmap, trying the cached thumbnail first, then each stage in
        // memory, then each stage on disk, then the source. extraName holds the key the thumbnail
        // was last cached under.
        String srcPath = res.lastPath; // 最初的图
        String firstScreenPath = res.filteredCachePath; // 滤镜后的图
        String fullScreenPath = res.fullCachePath; // 全屏图片

        String cachePath = res.extraName; // 缩略图
        if (cachePath == null) {
            cachePath = res.getIconPath();
        }

        if (res.resType == 2) { // 纯色图
            // A solid colour needs only a 2x2 bitmap under the icon path; the previous colour's
            // thumbnail is evicted if its key differs.
            if (res.extraName != null && !res.getIconPath().equals(res.extraName) && !released
                    && lruCache != null) {
                lruCache.remove(res.extraName);
            }

            b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(b);
            canvas.drawColor(res.backgroundColor);

            res.extraName = res.getIconPath();
            cacheBitmap(res.extraName, b);

            return b;
        }

        // exist stays true while a thumbnail still has to be produced; finding one in memory or on
        // disk sets it to false and skips scaling and saving.
        boolean exist = true;

        // 先读预览图
        if (cachePath != null) {
            b = getFromCache(cachePath);
            if (b != null) {
                if (b.isRecycled()) {
                    // 删除这个bitmap
                    if (!released && lruCache != null) {
                        // A recycled entry under the thumbnail key is evicted, and the disk copy
                        // is tried next.
                        lruCache.remove(cachePath);
                    }

                    b = null;
                }
                else {
                    exist = false;
                }
            }

            if (b == null && exist) {
                try {
                    if (new File(cachePath).exists()) {
                        b = BitmapFactory.decodeFile(cachePath); // 解码
                    }
                }
                catch (Exception ex) {
                }

                if (b != null) {
                    if (b.isRecycled()) {
                        b = null;
                    }
                    else {
                        exist = false;
                        // A thumbnail decoded from disk is re-cached under the current icon path,
                        // even when extraName pointed somewhere else.
                        res.extraName = res.getIconPath();
                        cacheBitmap(res.extraName, b);
                    }
                }
            }
        }

        // 再读最高级的
        if (b == null && fullScreenPath != null) {
            b = getFromCache(fullScreenPath);
            if (b != null && b.isRecycled()) {
                // 删除这个bitmap
                if (!released && lruCache != null) {
                    lruCache.remove(fullScreenPath);
                }

                b = null;
            }
        }

        if (b == null && firstScreenPath != null) {
            b = getFromCache(firstScreenPath);
            if (b != null && b.isRecycled()) {
                // 删除这个bitmap
                if (!released && lruCache != null) {
                    lruCache.remove(firstScreenPath);
                }

                b = null;
            }
        }

        if (b == null && srcPath != null) {
            b = getFromCache(srcPath);
            if (b != null && b.isRecycled()) {
                // 删除这个bitmap
                if (!released && lruCache != null) {
                    lruCache.remove(srcPath);
                }

                b = null;
            }
        }

        // 是否可以回收源图（非缓存中的图）
        boolean fileExist = false;

        if (b == null && fullScreenPath != null) { // 读全屏结果
            try {
                if (new File(fullScreenPath).exists()) {
                    b = BitmapFactory.decodeFile(fullScreenPath); // 解码
                }
            }
            catch (Exception ex) {
            }
            if (b != null) {
                if (b.isRecycled()) {
                    fileExist = false;
                    b = null;
                }
                else {
                    fileExist = true;
                }
            }
        }

        if (b == null && firstScreenPath != null) { // 读滤镜结果
            try {
                if (new File(firstScreenPath).exists()) {
                    b = BitmapFactory.decodeFile(firstScreenPath); // 解码
                }
            }
            catch (Exception ex) {
            }
            if (b != null) {
                if (b.isRecycled()) {
                    b = null;
                }
                else {
                    fileExist = true;
                }
            }
        }

        if (b == null && srcPath != null) {
            try {
                if (new File(srcPath).exists()) {
                    b = BitmapFactory.decodeFile(srcPath); // 解码
                }
            }
            catch (Exception ex) {
            }
            if (b != null) {
                if (b.isRecycled()) {
                    b = null;
                }
                else {
                    fileExist = true;
                }
            }
        }

        if (b == null) { // 没有在SD找到，从源文件生成
            if (res.resType == 0) {
                b = extractVideoFrame(res.sourcePath, (int) res.startTime, (int) res.endTime, true);
            }
            else {
                int size = maxWidth > maxHeight ? maxWidth : maxHeight;
                b = loadFile(ctx, res.getMediaPath(), res.getMediaType(), true, size);
            }
            if (b != null && b.isRecycled()) {
                b = null;
            }

            // Generation failures still leave b null here, so the scaling block below is skipped.
            fileExist = true;
        }

        if (b != null && exist) { // 生成缩略图
            Bitmap b2 = scaleBitmap(b, thumbSize);

            // When scaling returns the same object, that object itself becomes the thumbnail.
            if (b2 != b && !b2.isRecycled()) {
                if (fileExist) {
                    b.recycle();
                }
            }
            else {
                b2 = b;
            }

            b = b2;
        }

        if (b != null && exist) {
            res.extraName = res.getIconPath();
            cacheBitmap(res.extraName, b);

            if (cache) {
                // Written without recycling, because the cache now holds the same bitmap.
                saveBitmap(res.extraName, b, false);
            }
        }

        return b;
    }

    public Bitmap loadForDisplay(final Context context, final LVInputRes res) {
        // Builds a bitmap synchronously on the caller's thread and caches nothing. The result is
        // either the cache's own export entry or a new bitmap the cache does not hold.
        if (res == null || context == null) {
            return null;
        }

        if (released) {
            return null;
        }

        String srcPath = res.lastPath; // 未经处理的原图
        String targetPath = res.getDataPath(); // 最新结果图片路径

        String fullScreenPath = res.fullCachePath; // 全屏图片
        String fullStr = res.getFullPath();

        Bitmap b = getCached(res);

        // 先读最高级的
        if (b == null || b.isRecycled()) {
            // Solid colours use the same tenth-size rule as the worker: 720x720 gives 72x72.
            if (res.resType == 2) { // 纯色
                int nLimit = 10; // 生成小图
                int nW = maxWidth / nLimit, nH = maxHeight / nLimit;

                if (nH == 0) {
                    nW = maxWidth * nLimit / maxHeight;
                    nH = nLimit;
                }

                if (nW == 0) {
                    nH = maxHeight * nLimit / maxWidth;
                    nW = nLimit;
                }

                if (nW == 0 || nH == 0) {
                    nW = 1;
                    nH = 1;
                }

                b = Bitmap.createBitmap(nW, nH, Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(b);
                canvas.drawColor(res.backgroundColor);
            }
            else {
                // The full-screen file is used only if it was rendered for the current settings.
                // Otherwise the stale full-screen and filtered entries are dropped from memory,
                // without touching disk.
                if (fullStr.equals(fullScreenPath)) {
                    // 读结果
                    try {
                        if (new File(fullScreenPath).exists()) {
                            b = BitmapFactory.decodeFile(fullScreenPath); // 解码
                        }
                    }
                    catch (Exception ex) {
                    }
                }
                else {
                    // 从缓存中移除全屏图片和滤镜图片
                    remove(fullScreenPath);
                    remove(res.filteredCachePath);
                }
            }

            if (b == null || b.isRecycled()) {
                // The raw file on disk is used only when it was made for the current data path.
                if (targetPath.equals(srcPath)) {
                    // 读结果
                    try {
                        if (new File(srcPath).exists()) {
                            b = BitmapFactory.decodeFile(srcPath); // 解码
                        }
                    }
                    catch (Exception ex) {
                    }
                }

                if (b == null || b.isRecycled()) {
                    if (res.resType == 0) {
                        b = extractVideoFrame(res.sourcePath, (int) res.startTime,
                                (int) res.endTime, true);
                    }
                    else {
                        int size = maxWidth > maxHeight ? maxWidth : maxHeight;
                        b = loadFile(context, res.getMediaPath(), res.getMediaType(), true, size);
                    }
                }

                // Each render replaces b only when it returns a new object, and the intermediate
                // bitmap is recycled then, so only the final result stays alive.
                if (b != null && !b.isRecycled()) {
                    Bitmap filtered = renderResult(context, b, res, maxWidth, maxHeight, false);
                    if (filtered != null && !filtered.isRecycled() && filtered != b) {
                        b.recycle();
                        b = filtered;
                    }
                }

                if (b != null && !b.isRecycled()) {
                    Bitmap filtered = applyFilter(context, b, res);
                    if (filtered != null && !filtered.isRecycled() && filtered != b) {
                        b.recycle();
                        b = filtered;
                    }
                }
            }
        }

        return b;
    }

    public Bitmap applyFilter(final Context ctx, Bitmap bitmap, final LVInputRes res) {
        // Returns its input for missing arguments, no filter or NOFILTER, and when filtering
        // fails. It never recycles the input; callers compare identity and recycle it themselves.
        if (bitmap == null || bitmap.isRecycled() || res == null || ctx == null) {
            return bitmap;
        }

        FilteredBitmapResource filter = res.getFilter();
        long nStart = System.currentTimeMillis();
        if (filter != null && filter.getFilterType() != GPUFilterType.NOFILTER) {
            Bitmap filtered = null;
            if (filter instanceof BlendFilter) {
                // A BlendFilter also loads an external bitmap named by res.caption and renders the
                // blend over the input.
                filtered = FilterHelper.renderFilter(bitmap, FilterHelper.createFilterForBitmap(ctx,
                        res.filter.getFilterType(), FileBitmaps.loadExternalBitmap(ctx, res.caption)));
            }
            else {
                filtered = FilterHelper.applyFilter(ctx, bitmap, filter.getFilterType());
            }

            if (filtered != null && !filtered.isRecycled()) {
                bitmap = filtered;
            }
        }
        long nEnd = System.currentTimeMillis();

        return bitmap;
    }

    /**
     * 从文件中加载图片
     */
    public static Bitmap loadFile(final Context ctx, final String path, final int type,
            final boolean useScale, final int size) {
        // An empty path gives null. Without scaling, an existing file is decoded at full size; a
        // missing file, or any scaled request, goes through decodeScaled.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        if (!useScale && new File(path).exists()) { // 直接读取
            try {
                Bitmap b = BitmapFactory.decodeFile(path); // 解码
                return b;
            }
            catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }

            return null;
        }

        // 缩放解码
        return decodeScaled(path, size, type);
    }

    /**
     * 部分解码
     */
    public static Bitmap decodeScaled(final String path, final int size, final int degree) {
        // Sampling first limits memory use. The exact scale then fits the image inside size x
        // size. For example, 2880x2160 with size 720 samples by 4 to 720x540, and the ratio
        // min(1.0, 1.333) = 1.0 leaves it at 720x540. Small images are enlarged: 360x240 becomes
        // 720x480.
        Bitmap dst = decodeSampled(path, size, size);

        if (dst == null || dst.isRecycled()) {
            return null;
        }

        Bitmap result = dst;
        int nWidth = dst.getWidth(), nHeight = dst.getHeight();
        float nRatio = 1.0f, nRatioX = size * 1.0f / nWidth, nRatioY = size * 1.0f / nHeight;
        nRatio = nRatioX < nRatioY ? nRatioX : nRatioY;
        Matrix m = new Matrix();
        m.postScale(nRatio, nRatio);
        if (degree != 0) {
            m.postRotate(degree);
        }

        result = Bitmap.createBitmap(dst, 0, 0, nWidth, nHeight, m, true);
        // The sampled bitmap is recycled once a separate scaled copy exists.
        if (dst != result && dst != null && !dst.isRecycled()) {
            dst.recycle();
            dst = null;
        }

        return result;
    }

    /**
     * 按比例缩放图片
     */
    public static Bitmap scaleBitmap(final Bitmap src, final int size) {
        // The smaller axis ratio keeps the aspect ratio and fits inside size x size, so the result
        // may be larger than the source. For example, 100x50 with size 160 gives ratio 1.6 and
        // 160x80.
        int nWidth = src.getWidth(), nHeight = src.getHeight();
        float nRatio = 1.0f, nRatioX = size * 1.0f / nWidth, nRatioY = size * 1.0f / nHeight;
        nRatio = nRatioX < nRatioY ? nRatioX : nRatioY;
        Matrix m = new Matrix();
        m.postScale(nRatio, nRatio);

        return Bitmap.createBitmap(src, 0, 0, nWidth, nHeight, m, true);
    }

    /**
     * 压缩图片
     */
    public static Bitmap decodeSampled(final String path, final int reqWidth, final int reqHeight) {

        // 第一次解析将inJustDecodeBounds设置为true,来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only outWidth and outHeight, without allocating pixels, so
        // inSampleSize can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        return bitmap;
    }

    /**
     * 图片抽样
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options,
            final int reqWidth, final int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        // With both sides within the request the result is 1. Otherwise each axis ratio is rounded
        // and the larger wins. For example, 1000x3000 against 720x720: width rounds 1.39 to 1 and
        // height rounds 4.17 to 4, so the result is 4. Rounding can leave the decode larger than
        // requested; decodeScaled corrects that.
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // 计算出实际宽度和高度和目标宽度和高度的比率
            final float widthRatio = (float) width / (float) reqWidth;
            final int heightRatio = Math.round((float) height / (float) reqHeight);

            // 选择宽和高中较大的比率作为inSampleSize的值
            inSampleSize = Math.round(widthRatio);

            if (heightRatio > inSampleSize) {
                inSampleSize = heightRatio;
            }
        }

        return inSampleSize;
    }

    /**
     * 渲染图片（边框、旋转、填充模式）
     */
    public static Bitmap renderResult(final Context context, Bitmap bitmap, final LVInputRes res,
            final int width, final int height, final boolean removeSrc) {
        // Targets under 10 pixels on either side, and unusable input, return the input unchanged.
        if (bitmap == null || bitmap.isRecycled() || res == null || width < 10 || height < 10) {
            return bitmap;
        }

        Bitmap result = bitmap;

        LVBorderRes border = res.getBorder();
        if (border != null && context != null) {
            // 添加边框
            Bitmap borderBitmap = null;
            if (border.getBorderType() != null
                    && border.getBorderType() == LVBorderRes.BorderType.IMAGE) {
                borderBitmap = border.getBitmap();
            }
            else {
                // The border is either the resource's own image or one generated at the photo's
                // size. It is stretched to the photo's size by the matrix below.
                borderBitmap = BorderRenderer.createBorderBitmap(context, bitmap.getWidth(),
                        bitmap.getHeight(), border, null);
            }

            Matrix matrix = new Matrix();
            matrix.postScale((float) bitmap.getWidth() / (float) borderBitmap.getWidth(),
                    (float) bitmap.getHeight() / (float) borderBitmap.getHeight());

            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(borderBitmap, matrix, null);
            if (borderBitmap != null && !borderBitmap.isRecycled()) {
                borderBitmap.recycle();
            }

            Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // 画图片
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // DST_ATOP keeps the photo's alpha and shows border pixels where the border is opaque,
            // so the border overlays the photo inside the photo's shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            canvas.drawBitmap(bitmap, null, dst, paint);

            if (removeSrc) {
                bitmap.recycle();
            }
        }

        int size1 = result.getWidth();
        int size2 = result.getHeight();

        int nRotation = res.rotation;

        // Normalises to 0..359; for example, -90 becomes 270 and 450 becomes 90.
        while (nRotation < 0) {
            nRotation += 360;
        }

        nRotation = nRotation % 360;

        // 宽高比
        float nRatio = 1.0f;
        // At 90 or 270 degrees the output is seen turned, so width and height are swapped in the
        // aspect ratio.
        if (nRotation != 90 && nRotation != 270) {
            nRatio = size1 * 1.0f / size2;
        }
        else { // 90或270度时，宽高互换
            nRatio = size2 * 1.0f / size1;
        }

        // 90 and 270 are exchanged for the renderer; the aspect ratio above is computed before the
        // exchange.
        if (nRotation == 90) {
            nRotation = 270;
        }
        else if (nRotation == 270) {
            nRotation = 90;
        }

        float nNewRatio = (float) width / (float) height;
        int nSrcWidth = width, nSrcHeight = height;

        // nSrcWidth x nSrcHeight is the rotated photo fitted inside the target. For example,
        // 1080x1920 at 0 degrees has ratio 0.5625; into 720x720 that gives 405x720.
        if (nRatio <= nNewRatio) {
            nSrcWidth = (int) (height * nRatio);
        }
        else {
            nSrcHeight = (int) (width / nRatio);
        }

        // 至少为1
        int nPadding = res.padding;
        // Blur filters are created with this value, which is forced to at least 1.
        if (nPadding <= 0) {
            nPadding = 1;
        }

        int nFilterType = res.fitMode;
        // 模糊区域的比例
        float nNewBlurRatioLeft = 0f, nNewBlurRatioRight = 0f, nNewBlurRatioTop = 0f, nNewBlurRatioBottom = 0f;
        if (nFilterType > 2) {
            if (height != nSrcHeight) {
                // Blur ratios mark the photo's rectangle inside the target, with each margin
                // widened by one pixel (the +2). For example, 405 wide in 720 gives left =
                // (720-405+2)/2/720 ≈ 0.220 and right ≈ 0.780, while top stays 0 and bottom 1.
                nNewBlurRatioTop = (height - nSrcHeight + 2) * 1.0f / 2.0f / height;
            }
            nNewBlurRatioBottom = 1.0f - nNewBlurRatioTop;

            if (res.fitMode > 3) { // 横向比例按高度归一化
                if (width != nSrcWidth) {
                    // Modes above 3 divide horizontal values by height. For example, 1280x720 with
                    // 405 wide gives left = 877/1440 ≈ 0.609 and right = 1.778 - 0.609 ≈ 1.169.
                    nNewBlurRatioLeft = (width - nSrcWidth + 2) * 1.0f / 2.0f / height;
                }
                nNewBlurRatioRight = nNewRatio - nNewBlurRatioLeft;
            }
            else {
                if (width != nSrcWidth) {
                    nNewBlurRatioLeft = (width - nSrcWidth + 2) * 1.0f / 2.0f / width;
                }
                nNewBlurRatioRight = 1.0f - nNewBlurRatioLeft;
            }
        }

        FilterSource fs = new FilterSource();
        Bitmap rendered;

        switch (nFilterType) {
            // 填充
            case 1: {
                // Mode 1 letterboxes the photo over the resource's background colour.
                rendered = applyGpuFilter(result, fs, true, width, height,
                        GPUScaleUtils.ScaleType.CENTER_INSIDE, nRotation, res.flipHorizontal,
                        res.flipVertical, res.backgroundColor);
                break;
            }

            // 裁剪
            case 2: {
                // Mode 2 fills the target by cropping; the clear colour is black.
                rendered = applyGpuFilter(result, fs, true, width, height,
                        GPUScaleUtils.ScaleType.CENTER_CROP, nRotation, res.flipHorizontal,
                        res.flipVertical, Color.BLACK);
                break;
            }

            // 模糊
            case 3: {
                // Modes 3 to 5 fall back to mode 1 when blur is not allowed for this resource.
                if (!res.blurAllowed) { // 不允许模糊时，使用填充
                    rendered = applyGpuFilter(result, fs, true, width, height,
                            GPUScaleUtils.ScaleType.CENTER_INSIDE, nRotation, res.flipHorizontal,
                            res.flipVertical, res.backgroundColor);
                    break;
                }

                FilterGroup fgBlur = new FilterGroup(new ArrayList<>());
                fgBlur.setEnabled(true);
                RectBlurFilter blur1 = RectBlurFilter.create(nPadding);
                GaussianBlurOffsetFilter blur2 = GaussianBlurOffsetFilter.create(nPadding);

                blur1.setBlurScale(1.5f);
                blur1.setRect(nNewBlurRatioLeft, nNewBlurRatioTop, nNewBlurRatioRight,
                        nNewBlurRatioBottom);
                blur2.setBlurSize(1.5f);
                blur2.setRectangle(nNewBlurRatioLeft, nNewBlurRatioTop, nNewBlurRatioRight,
                        nNewBlurRatioBottom);

                // The source filter goes first so that the two blur passes work on its output
                // inside the given rectangle.
                fgBlur.addFilter(fs);
                fgBlur.addFilter(blur1);
                fgBlur.addFilter(blur2);

                rendered = applyGpuFilter(result, fgBlur, true, width, height,
                        GPUScaleUtils.ScaleType.CENTER_INSIDE, nRotation, res.flipHorizontal,
                        res.flipVertical, Color.BLACK);
                break;
            }

            // 只模糊边缘
            case 4:
            case 5: {
                if (!res.blurAllowed) { // 不允许模糊时，使用填充
                    rendered = applyGpuFilter(result, fs, true, width, height,
                            GPUScaleUtils.ScaleType.CENTER_INSIDE, nRotation, res.flipHorizontal,
                            res.flipVertical, res.backgroundColor);
                    break;
                }

                FilterGroup fgBlur = new FilterGroup(new ArrayList<>());
                fgBlur.setEnabled(true);
                AspectRectBlurFilter blur1 = AspectRectBlurFilter.create(nPadding);
                RectMaskBlurFilter blur2 = RectMaskBlurFilter.create(nPadding);
                blur1.setBlurScale(1.5f);
                blur1.setRect(nNewBlurRatioLeft, nNewBlurRatioTop, nNewBlurRatioRight,
                        nNewBlurRatioBottom);
                blur2.setBlurScale(1.5f);
                blur2.setRect(nNewBlurRatioLeft, nNewBlurRatioTop, nNewBlurRatioRight,
                        nNewBlurRatioBottom);

                fgBlur.addFilter(fs);
                fgBlur.addFilter(blur1);
                fgBlur.addFilter(blur2);

                rendered = applyGpuFilter(result, fgBlur, true, width, height,
                        GPUScaleUtils.ScaleType.CENTER_INSIDE, nRotation, res.flipHorizontal,
                        res.flipVertical, Color.BLACK);
                break;
            }

            // 原始大小
            default:
                // Any other mode skips the GPU pass, so rotation, flips and target size are not
                // applied.
                rendered = result;
                break;
        }

        // An intermediate bordered bitmap is always recycled once replaced. The caller's own
        // bitmap is recycled only when removeSrc is set.
        if (rendered != null && !rendered.isRecycled() && rendered != result) {
            if (removeSrc) {
                result.recycle();
            }
            else if (result != bitmap) {
                result.recycle();
            }

            result = rendered;
        }

        return result;
    }

    // 使用GPU渲染滤镜
    public static Bitmap applyGpuFilter(final Bitmap bitmap, final FilterSource fs,
            final boolean removed, final int width, final int height,
            final GPUScaleUtils.ScaleType scaleType,
            final int rotation, final boolean flipH, final boolean flipV,
            final int bgColor) {
        // Renders the bitmap offscreen at width x height. It never throws: on failure it returns
        // whatever result exists, or the input bitmap.
        if (fs == null || bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }

        Bitmap result = null;
        VideoRenderer fu = null;
        OffscreenRenderer fr = null;
        try {
            fu = new VideoRenderer(null, fs, bitmap.getWidth(), bitmap.getHeight(), width, height);
            // Only the RGB of bgColor is used; the clear alpha is fixed at 1.
            fu.setClearColor((Color.red(bgColor) * 1.0f) / 255.0f,
                    (Color.green(bgColor) * 1.0f) / 255.0f, (Color.blue(bgColor) * 1.0f) / 255.0f,
                    1.0f);
            fu.setTransparent(true);
            fu.setInput(bitmap, false);
            fu.setScaleType(scaleType);
            Rotation r = Rotation.NORMAL;

            if (rotation == 90) {
                r = Rotation.ROTATION_90;
            }
            else if (rotation == 180) {
                r = Rotation.ROTATION_180;
            }
            else if (rotation == 270) {
                r = Rotation.ROTATION_270;
            }

            // The vertical flip flag is passed inverted to the renderer.
            fu.setRotation(r, flipH, !flipV);
            fr = new OffscreenRenderer(width, height);
            fr.render(fu);
            result = fr.getResult();
            fu.release();
            fr.release();
            fr = null;
            // fs is released only when removed is true; otherwise the caller keeps ownership of
            // it.
            if (!removed) {
                return result;
            }

            fu = null;
            fs.release();
            return result;
        }
        catch (Exception ex) {
            try {
                if (removed) {
                    fs.release();
                }

                if (fu != null) {
                    fu.release();
                }

                if (fr != null) {
                    fr.release();
                }

                if (result != null) {
                    return result;
                }
            }
            catch (Throwable t) {

            }

            return bitmap;
        }
        catch (Throwable ex) {
            try {
                if (removed) {
                    fs.release();
                }

                if (fu != null) {
                    fu.release();
                }

                if (fr != null) {
                    fr.release();
                }
            }
            catch (Throwable t) {

            }

            return result != null ? result : bitmap;
        }
    }

    /**
     * 提取视频中的某一帧数据
     */
    public Bitmap extractVideoFrame(final String videoPath, final int startTime,
            final int endTime, final boolean isFrament) {
        Bitmap b = null;

        if (videoPath == null) {
            return b;
        }

        try {
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            retr.setDataSource(videoPath);
            String videoTotalTime = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            // 视频总时长
            int videoTime = videoTotalTime != null ? Integer.parseInt(videoTotalTime) : 0;
            // A missing or non-positive duration gives null, before any frame is grabbed.
            if (videoTime <= 0) {
                return null;
            }

            // 视频原始的角度
            String srcAngle = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int angle = 0;
            if (srcAngle != null) {
                angle = Integer.parseInt(srcAngle);
            }

            int nStart = 0;
            if (isFrament) {
                // In fragment mode startTime is clamped to 0..duration in milliseconds; for
                // example, 5000 on a 3000 ms video becomes 3000.
                nStart = startTime >= 0 ? (startTime > videoTime ? videoTime : startTime) : 0;
            }
            else {
                nStart = endTime == -1 || endTime > videoTime ? videoTime : 0;
                nStart = endTime < 0 ? 0 : nStart;
            }

            // getFrameAtTime takes microseconds, hence the factor of 1000. Option 0 is
            // OPTION_PREVIOUS_SYNC, the sync frame at or before that time.
            b = retr.getFrameAtTime(nStart * 1000, 0);

            // 释放资源
            retr.release();
        }
        catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return b;
    }

    /**
     * 将图片以PNG格式保存到文件
     */
    public final void saveBitmap(final String path, final Bitmap bitmap, final boolean recycle) {
        if (TextUtils.isEmpty(path) || bitmap == null || bitmap.isRecycled()) {
            return;
        }

        // Creates the parent folder when it is missing. Otherwise an existing file at the path is
        // deleted before being rewritten.
        String dir = path.substring(0, path.lastIndexOf(File.separator));
        try {
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            else {
                File f = new File(path);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
        catch (Exception ex) {
        }

        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value has no effect. The whole image is
                // compressed in memory before one write.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                byte[] data = bos.toByteArray();
                int length = data.length;
                FileOutputStream fos = new FileOutputStream(path);
                fos.write(data, 0, length);
                fos.close();
                bos.close();
                // The bitmap is recycled only after a successful write; if writing throws, the
                // caller's bitmap stays usable.
                if (recycle) {
                    bitmap.recycle();
                }
            }
        }
        catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }

    // 任务完成后在主线程回调
    private static class CacheHandler extends Handler {

        /**
         * Held softly so that queued messages do not keep the cache reachable only through this
         * handler; a cleared reference skips the queue update but still reports to the listener.
         */
        private final SoftReference<BitmapCache> cache;
        private ImageTask task;

        /**
         * One handler per task, created by runTask on the thread that submits the task.
         */
        public CacheHandler(final BitmapCache cache, final ImageTask task) {
            this.cache = new SoftReference<BitmapCache>(cache);
            this.task = task;
        }

        /**
         * The queue is advanced before the listener runs, so follow-up requests from the listener
         * join a queue that no longer holds this task. Resources report their data path and plain
         * paths report the task's path.
         */
        @Override
        public void handleMessage(final Message msg) { // 消息
            if (task != null) {
                BitmapCache c = cache.get();
                if (c != null) {
                    c.onTaskFinished(task); // 这里不会释放task，只是通知缓存
                }

                if (task.getListener() != null) {
                    LVInputRes res = task.getRes();
                    if (res != null) {
                        task.getListener().onLoaded((Bitmap) msg.obj, task.getRes(),
                                res.getDataPath());
                    }
                    else {
                        task.getListener().onLoaded((Bitmap) msg.obj, null, task.getPath());
                    }
                }
            }
        }
    }
}
