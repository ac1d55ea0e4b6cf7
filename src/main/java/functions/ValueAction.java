package functions;

/**
 * An action that takes one value and gives a result.
 */
public interface ValueAction {
    /**
     * Both the argument and the result are Object, so callers cast each.
     */
    Object invoke(Object value);
}
