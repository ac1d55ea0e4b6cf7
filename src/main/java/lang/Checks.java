package lang;

/**
 * Comparison helpers.
 */
public final class Checks {

    /**
     * Null-safe equality: two nulls are equal, a null and a value are not.
     */
    public static boolean areEqual(Object first, Object second) {
        // When first is null, only a null second counts as equal. Otherwise the result is
        // first.equals(second).
        return first == null ? second == null : first.equals(second);
    }
}
