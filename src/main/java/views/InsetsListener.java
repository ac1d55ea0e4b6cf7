package views;

import android.view.View;

/**
 * Receives the window insets applied to a view.
 */
public interface InsetsListener {
    /**
     * Both receives and returns the wrapper, not the platform WindowInsets.
     */
    WindowInsetsData onApplyInsets(View view, WindowInsetsData insets);
}
