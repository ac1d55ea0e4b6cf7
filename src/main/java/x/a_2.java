package x;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs its tasks one at a time, in the order they were given, on one daemon thread.
 */
public final class a_2 extends ThreadPoolExecutor {
    public static a_2 f;

    public a_2() {
        super(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), c_2::newDaemonThread);
    }
}
