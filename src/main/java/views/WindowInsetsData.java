package views;

import android.view.WindowInsets;

/**
 * Wraps the window insets of a view.
 */
public final class WindowInsetsData {

    /**
     * All reads go through impl; the wrapper holds no other state.
     */
    public final Impl impl;

    public WindowInsetsData(WindowInsets insets) {
        this.impl = new Impl(insets);
    }

    /**
     * Reads the wrapped insets.
     */
    public static final class Impl {
        public final WindowInsets insets;

        Impl(WindowInsets insets) {
            this.insets = insets;
        }

        /**
         * Whether the inset types of the mask, such as 8 for the keyboard, are visible.
         */
        public boolean isTypeVisible(int typeMask) {
            // WindowInsets.isVisible needs API level 30.
            return insets.isVisible(typeMask);
        }
    }
}
