package webview.handlers;

import com.evrodex.MainActivity;

import functions.UnitAction;

/**
 * Action that runs the pending action of the MainActivity when invoked.
 */
public final class ActivityCallback implements UnitAction {

    public final MainActivity activity;

    /**
     * Constructor to initialize the callback with the provided activity.
     *
     * @param activity The MainActivity instance whose action is run.
     */
    public ActivityCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        // A new invocation runs the action again, and the result is always null.
        this.activity.runPendingAction();
        return null;
    }
}
