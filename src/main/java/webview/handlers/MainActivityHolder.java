package webview.handlers;

import com.evrodex.MainActivity;

/**
 * Holds a reference to the MainActivity class to allow communication
 * with the main activity from other components.
 *
 * @param activity The MainActivity instance that this holder references.
 */
public final class MainActivityHolder {
    // Reference to the MainActivity instance
    public final MainActivity activity;

    /**
     * Constructor to initialize the MainActivityHolder with a valid MainActivity instance.
     *
     * @param activity The MainActivity instance to be held.
     */
    public MainActivityHolder(MainActivity activity) {
        // Holding the activity keeps it from being collected while this holder lives.
        this.activity = activity;
    }
}
