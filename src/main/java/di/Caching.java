package di;

/**
 * Makes lazy values from providers.
 */
public final class Caching {

    /**
     * A value that asks the provider once, on the first get, and keeps what it gave.
     */
    public static LazyValue lazyOf(final ValueProvider provider) {
        return new LazyValue() {
            private boolean done;
            private Object value;

            @Override
            public synchronized Object get() {
                // The done flag, not a null check, marks the first call, so a null result is kept
                // too; synchronized makes concurrent first calls ask the provider once.
                if (!done) {
                    value = provider.get();
                    done = true;
                }
                return value;
            }
        };
    }
}
