package webview.handlers;

import functions.UnitAction;

/**
 * Runnable selected by {@code kind}: 8 clears the pending double back press of a
 * {@link DoubleBackExit}, 9 invokes a {@link UnitAction}.
 */
public final class PostedRunnable implements Runnable {
    /**
     * The type of target must match kind; otherwise the cast in run throws ClassCastException.
     */
    public final Object target;
    public final int kind;

    public PostedRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // An unknown kind is only detected when run, not when the runnable is built.
        switch (kind) {
            // Writes the flag directly, so DoubleBackExit must keep the field visible within this
            // package.
            case 8:
                ((DoubleBackExit) target).doubleBackPending = false;
                return;
            // The result of invoke is dropped.
            case 9:
                ((UnitAction) target).invoke();
                return;
            default:
                // An unlisted kind fails loudly instead of doing nothing.
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
