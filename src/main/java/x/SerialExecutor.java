package x;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs its tasks one at a time, in the order they were given, on one daemon thread.
 */
public final class SerialExecutor extends ThreadPoolExecutor {
    public static SerialExecutor instance;

    public SerialExecutor() {
        // One thread and an unbounded FIFO queue give one task at a time in submission order. If a
        // task thrown from execute kills the thread, the pool replaces it and goes on.
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), ParallelExecutor::newDaemonThread);
    }
}
