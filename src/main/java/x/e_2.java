package x;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Holds the scheduler of the main thread.
 */
public final class e_2 {
    public static ScheduledExecutorService f;
}
