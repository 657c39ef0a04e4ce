/*
 * Wraps ThreadPoolExecutor instances, registers each by name in a static map, and retries tasks
 * the executor rejects. A rejected task goes to the pool's pending queue instead of failing. A
 * single scheduled thread, started by the first construction, runs PoolDrainer every 1500 ms, and
 * each run resubmits one pending task per registered pool. Pools are built only through create,
 * which validates arguments and sets the name after construction.
 */
package app.ads;

import android.os.Build;
import android.os.Process;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 可通过名称管理多个ThreadPoolExecutor的线程池类
 * 备注：该类的方法非原子性。当涉及到多线程操作共享变量修改的时候，必须做同步处理
 */
public class NamedThreadPool {

    private static final TimeUnit DEFAULT_UNIT = TimeUnit.SECONDS;
    /**
     * Registry of every created pool; create and PoolDrainer both lock on it, so creation waits
     * while a drain pass runs. A repeated name replaces the earlier entry, which is then no longer
     * drained.
     */
    private static HashMap<String, NamedThreadPool> pools = new HashMap<String, NamedThreadPool>();
    private static PoolDrainer monitor;
    private static ScheduledExecutorService scheduler;
    private String name;
    private ThreadPoolExecutor executor = null;
    /**
     * Overflow for rejected tasks; the reject handler fills it and drainPending empties it one
     * task at a time.
     */
    private Queue<Runnable> pending = null;

    private RejectedExecutionHandler rejectHandler = null;

    private Object lock = new Object();

    private NamedThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit,
                            boolean usePriorityQueue, final PoolCallbacks callbacks) {
        pending = new ConcurrentLinkedQueue<Runnable>();
        if (monitor == null) {
            monitor = new PoolDrainer();
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleAtFixedRate(monitor, 0, 1500, TimeUnit.MILLISECONDS);
        }

        initRejectHandler();

        // LinkedBlockingQueue(16) is bounded: once 16 tasks wait and maxPoolSize threads are busy,
        // new tasks are rejected into pending. PriorityBlockingQueue(16) only sets an initial
        // capacity and grows, so with it tasks are rejected only after shutdown, and queued tasks
        // need a natural ordering.
        BlockingQueue<Runnable> queue = usePriorityQueue ? new PriorityBlockingQueue<Runnable>(16)
                : new LinkedBlockingQueue<Runnable>(16);


        if (callbacks == null) {
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                    keepAliveTime, unit,
                    queue, rejectHandler);
        } else {
            // With callbacks, this subclass forwards the executor's before and after hooks, which
            // run on the worker thread around each task.
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
                    keepAliveTime, unit,
                    queue, rejectHandler) {

                @Override
                protected void beforeExecute(Thread t, Runnable r) {
                    callbacks.onBeforeExecute(t, r);
                }

                @Override
                protected void afterExecute(Runnable r, Throwable t) {
                    callbacks.onAfterExecute(r, t);
                }
            };
        }
    }

    private NamedThreadPool() {
        this(4, 4, 0, DEFAULT_UNIT, false, null);
    }

    /**
     * 创建一个新的以name命名的线程池
     *
     * @param name              用来描述/区分新线程池名称的字符串
     * @param corePoolSize      线程池中核心线程的数量。
     *                          如果allowCoreThreadTimeOut的值设被置为true，该值可以设为0。
     *                          核心线程数量保持在线程池中，即使在超过Idle超时时间之后。
     * @param maxPoolSize       线程池中允许存在的最大线程数量
     * @param keepAliveTime     Idle线程的最大保持时间。如果线程数量超过了corePoolSize，
     *                          当有线程空闲的时候，该最大时间是指线程空闲的时候可以保持keepAliveTime，
     *                          否则会被停止。如果allowCoreThreadTimeOut被设置，那么这个时间也会被应用到
     *                          核心线程上
     * @param unit              keepAliveTime参数的时间单位
     * @param usePriorityQueue  是否使用优先级队列
     * @param poolCallbacks     标识在线程运行时的两个回调接口，如果为null，则不设置回调。
     * @return 返回创建好的线程池
     */
    public static NamedThreadPool create(String name, int corePoolSize, int maxPoolSize,
            long keepAliveTime, TimeUnit unit, boolean usePriorityQueue, PoolCallbacks poolCallbacks) {

        // Invalid input returns null rather than throwing: a null or blank name, a negative core
        // size, a maximum of zero or less or below the core size, or a negative keep-alive.
        if (name == null || "".equals(name.trim()) || corePoolSize < 0 ||
                maxPoolSize <= 0 || maxPoolSize < corePoolSize || keepAliveTime < 0) {
            return null;
        }

        NamedThreadPool m = new NamedThreadPool(corePoolSize, maxPoolSize,
                keepAliveTime, unit, usePriorityQueue, poolCallbacks);
        m.name = name;

        synchronized (pools) {
            pools.put(name, m);
        }

        return m;
    }

    private void drainPending() {
        synchronized (lock) {
            // Moves at most one task per call; if the executor rejects it again, the handler puts
            // it back at the tail of pending.
            if (hasPending()) {
                Runnable task = pending.poll();
                if (task != null) {
                    execute(task);
                }
            }
        }
    }

    private void initRejectHandler() {
        rejectHandler = new RejectedExecutionHandler() {

            @Override
            public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
                synchronized (lock) {
                    pending.offer(task);
                }
            }
        };
    }

    public boolean hasPending() {
        return !pending.isEmpty();
    }


    public void execute(Runnable task) {
        // Null tasks are ignored, and exceptions from submission are printed, not thrown.
        if (task != null) {
            try {
                executor.execute(task);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * @param b 是否允许线程池中的核心线程存在超时，超时之后，核心线程将会被结束
     */
    public void allowCoreTimeout(boolean b) {
        // 因为API 9以下的版本并没有allowCoreThreadTimeOut这个方法，所以此处需要判断下版本以确定调用它
        if (Build.VERSION.SDK_INT > 8) {
            // ThreadPoolExecutor refuses to enable core timeout when keepAliveTime is zero, so
            // enabling it needs a positive keep-alive.
            executor.allowCoreThreadTimeOut(b);
        }
    }

    public interface PoolCallbacks {
        void onBeforeExecute(Thread thread, Runnable runnable);

        void onAfterExecute(Runnable runnable, Throwable throwable);
    }

    private static class PoolDrainer implements Runnable {

        @Override
        public void run() {
            synchronized (pools) {
                // Lowers the scheduler thread to background priority on every run.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

                for (NamedThreadPool pool : pools.values()) {
                    pool.drainPending();
                }
            }

        }
    }
}
