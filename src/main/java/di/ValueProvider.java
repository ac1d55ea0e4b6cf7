package di;

/**
 * Provides a value.
 */
public interface ValueProvider {
    /**
     * Caching.lazyOf calls this at most once per lazy value.
     */
    Object get();
}
