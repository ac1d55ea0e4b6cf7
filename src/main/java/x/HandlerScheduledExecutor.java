/*
 * Adapts an Android Handler to ScheduledExecutorService, so plain and scheduled tasks run on the
 * handler's thread in uptime order. Scheduled work becomes a Task, a FutureTask stamped with its
 * due uptime, which post hands to postAtTime with the task itself as token; a repeating Task posts
 * itself again after each successful run. A volatile shutdown flag, set by shutdown or
 * shutdownNow, is read before each post and before each repeat, so later submissions are rejected.
 */
package x;

import android.os.Handler;
import android.os.SystemClock;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs and schedules its tasks on the thread of the given handler. After shutdown it takes no
 * new tasks; shutdownNow also drops the ones still waiting.
 */
public final class HandlerScheduledExecutor extends AbstractExecutorService implements ScheduledExecutorService {
    public final Handler handler;
    /**
     * Volatile because callers on other threads set it while the handler thread reads it in
     * Task.run.
     */
    private volatile boolean shutdown;

    public HandlerScheduledExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        // Handler.post returns false when its looper is quitting; that case and the flag both end
        // in RejectedExecutionException.
        if (shutdown || !handler.post(command)) {
            throw new RejectedExecutionException(handler + " takes no more tasks");
        }
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        // Executors.callable wraps the Runnable so its future yields null.
        return schedule(Executors.callable(command), delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        // A period of 0 marks a one-shot task. unit.toMillis truncates, so 1500 microseconds
        // becomes a 1 ms delay.
        return post(new Task<>(callable, unit.toMillis(delay), 0));
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        return post(new Task<>(Executors.callable(command), unit.toMillis(initialDelay), unit.toMillis(period)));
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        // The delay is stored negated, which is how Task.run tells fixed delay from fixed rate: a
        // 100 ms delay becomes a period of -100.
        return post(new Task<>(Executors.callable(command), unit.toMillis(initialDelay), -unit.toMillis(delay)));
    }

    private <V> Task<V> post(Task<V> task) {
        // Posting with the task as its own token lets cancel remove exactly this callback;
        // task.time is an uptimeMillis value, the clock postAtTime uses.
        if (shutdown || !handler.postAtTime(task, task, task.time)) {
            throw new RejectedExecutionException(handler + " takes no more tasks");
        }
        return task;
    }

    @Override
    public void shutdown() {
        shutdown = true;
    }

    @Override
    public List<Runnable> shutdownNow() {
        shutdown = true;
        // A null token removes every pending callback and message on the handler, so waiting tasks
        // never run; none are handed back.
        handler.removeCallbacksAndMessages(null);
        return Collections.emptyList();
    }

    @Override
    public boolean isShutdown() {
        return shutdown;
    }

    @Override
    public boolean isTerminated() {
        // This and awaitTermination answer from the flag alone, and awaitTermination returns at
        // once.
        return shutdown;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) {
        return shutdown;
    }

    /**
     * A task due at an uptime; a positive period repeats it at a fixed rate, a negative one with
     * a fixed delay after each run.
     */
    private final class Task<V> extends FutureTask<V> implements ScheduledFuture<V> {
        long time;
        final long period;

        Task(Callable<V> callable, long delayMillis, long period) {
            super(callable);
            // Due time on the uptime clock, matching Handler.postAtTime.
            this.time = SystemClock.uptimeMillis() + delayMillis;
            this.period = period;
        }

        @Override
        public void run() {
            // A one-shot task runs through FutureTask.run and completes its future. A repeating
            // one uses runAndReset, which returns false once the task throws or is cancelled,
            // ending the repeats; checking shutdown as well stops the chain before post would
            // reject it.
            if (period == 0) {
                super.run();
            } else if (runAndReset() && !shutdown) {
                // Fixed rate adds the period to the previous due time, so due 1000 with period 100
                // is next due at 1100 even if this run ended late; fixed delay subtracts the
                // negative period from now, so uptime 1250 with period -100 gives 1350.
                time = period > 0 ? time + period : SystemClock.uptimeMillis() - period;
                post(this);
            }
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Removes the queued callback by its token so a cancelled task is not run later, then
            // marks the future cancelled.
            handler.removeCallbacks(this, this);
            return super.cancel(mayInterruptIfRunning);
        }

        @Override
        public long getDelay(TimeUnit unit) {
            // Negative once the due time has passed.
            return unit.convert(time - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public int compareTo(Delayed other) {
            // Orders by remaining delay in whole milliseconds, so finer differences between other
            // Delayed objects are lost.
            return Long.compare(getDelay(TimeUnit.MILLISECONDS), other.getDelay(TimeUnit.MILLISECONDS));
        }
    }
}
