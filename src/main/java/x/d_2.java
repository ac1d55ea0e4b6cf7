package x;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs blocking I/O tasks, each on a free daemon thread or a new one; idle threads end after a
 * minute.
 */
public final class d_2 extends ThreadPoolExecutor {
    public static d_2 g;

    public d_2() {
        super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), c_2::newDaemonThread);
    }
}
