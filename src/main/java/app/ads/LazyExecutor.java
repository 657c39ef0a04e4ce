/*
 * Base for executors that build their NamedThreadPool on the first execute, using double-checked
 * locking on a private lock so createPool runs once. Subclasses supply createPool and can pass it
 * createHandler's callbacks, which rename and reprioritize a worker thread before it runs a
 * PriorityRunnable.
 */
package app.ads;

public abstract class LazyExecutor {

    private byte[] lock = new byte[0];

    protected NamedThreadPool pool;

    protected NamedThreadPool.PoolCallbacks createHandler() {
        return new NamedThreadPool.PoolCallbacks() {

            @Override
            public void onBeforeExecute(Thread thread, Runnable runnable) {
                // Plain runnables leave the thread as it is; a renamed thread keeps its name for
                // later tasks, since nothing resets it.
                if (!(runnable instanceof PriorityRunnable)) {
                    return;
                }

                PriorityRunnable pr = (PriorityRunnable) runnable;

                if (pr.name != null) {
                    thread.setName(pr.name);
                }
                // priority must lie between Thread.MIN_PRIORITY and Thread.MAX_PRIORITY or
                // setPriority throws IllegalArgumentException, and task must be non-null for run.
                thread.setPriority(pr.priority);
            }

            @Override
            public void onAfterExecute(Runnable runnable, Throwable throwable) {

            }
        };
    }

    public void execute(Runnable runnable) {
        if (pool == null) {
            synchronized (lock) {
                if (pool == null) {
                    pool = createPool();
                }
            }
        }
        pool.execute(runnable);
    }

    protected abstract NamedThreadPool createPool();

    public static class PriorityRunnable implements Runnable {

        public String name;
        public Runnable task;
        public int priority;

        @Override
        public void run() {
            this.task.run();
        }
    }
}
