package x;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs its tasks in parallel, on as many daemon threads as there are processors.
 */
public final class ParallelExecutor extends ThreadPoolExecutor {
    public static ParallelExecutor instance;

    public ParallelExecutor() {
        // Core equals maximum and the queue is unbounded, so surplus tasks wait in the queue. With
        // 8 processors, at most 8 threads exist. The 0 keep-alive does not affect core threads.
        super(Runtime.getRuntime().availableProcessors(), Runtime.getRuntime().availableProcessors(),
                0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), ParallelExecutor::newDaemonThread);
    }

    /**
     * The pools' threads do not keep the process alive.
     */
    static Thread newDaemonThread(Runnable runnable) {
        // IoExecutor and SerialExecutor use this as their thread factory too.
        Thread thread = new Thread(runnable);
        // Must be set before the thread starts; the pool starts it after this returns.
        thread.setDaemon(true);
        return thread;
    }
}
