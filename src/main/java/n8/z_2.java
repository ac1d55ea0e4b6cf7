package n8;

import androidx.core.util.Pools;

/**
 * A thread-safe pool that keeps at most the given number of objects.
 */
public final class z_2 extends Pools.SynchronizedPool<Object> {

    public z_2(int maxPoolSize) {
        super(maxPoolSize);
    }
}
