package x;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs blocking I/O tasks, each on a free daemon thread or a new one; idle threads end after a
 * minute.
 */
public final class IoExecutor extends ThreadPoolExecutor {
    /**
     * Static, so everyone who assigns and reads it shares one pool.
     */
    public static IoExecutor instance;

    public IoExecutor() {
        // A SynchronousQueue holds no tasks, so each task goes to an idle thread or starts a new
        // one, with no practical limit. Core size 0 lets every thread end after 60 idle seconds.
        super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), ParallelExecutor::newDaemonThread);
    }
}
