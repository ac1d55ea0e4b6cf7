package di;

/**
 * A value that is made when it is first asked for.
 */
public interface LazyValue {
    /**
     * Nothing is made before the first call to this method.
     */
    Object get();
}
