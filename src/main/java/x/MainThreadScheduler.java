package x;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Holds the scheduler of the main thread.
 */
public final class MainThreadScheduler {
    /**
     * Static and not final, so any code may replace it; it is null until assigned.
     */
    public static ScheduledExecutorService instance;
}
