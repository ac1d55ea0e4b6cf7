package lists;

import java.util.Collections;
import java.util.List;

/**
 * Holds the shared immutable empty list.
 */
public final class EmptyItems {
    /**
     * This list is raw and immutable, so adding to it throws UnsupportedOperationException.
     * Callers may compare against it by identity.
     */
    public static final List INSTANCE = Collections.EMPTY_LIST;
}
