package webview.handlers;

import com.evrodex.MainActivity;

/**
 * This class implements the Runnable interface and runs the delayed action
 * of the MainActivity.
 */
public final class MainActivityRunnable implements Runnable {
    public final MainActivity activity;

    /**
     * Constructor for runnable, saves activity reference.
     *
     * @param mainActivity The MainActivity instance.
     */
    public MainActivityRunnable(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        // The runnable holds the activity, so a delayed post keeps the activity alive until it
        // runs.
        activity.runDelayedAction();
    }
}
