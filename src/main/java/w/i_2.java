package w;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A lock.
 */
public final class i_2 extends ReentrantLock {
}
