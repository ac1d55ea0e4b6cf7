package functions;

/**
 * An action that takes no argument and gives a result.
 *
 * @param <R> The type of the result.
 */
public interface UnitAction<R> {
    /**
     * PostedRunnable of kind 9 calls this and drops the result.
     */
    R invoke();
}
