package webview.handlers;

import com.evrodex.MainActivity;

import lang.Checks;

/**
 * This Runnable reports the page progress of the WebView to the activity's progress reporter
 * when {@code visible} is true, or stops the reporter otherwise, and updates the
 * MainActivity progress state.
 *
 * @param activity The MainActivity instance to interact with.
 * @param visible Whether to report progress (true) or stop the reporter (false).
 */
public final class ProgressRunnable implements Runnable {
    public final MainActivity activity;
    public final Boolean visible;

    public ProgressRunnable(MainActivity activity, Boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    @Override
    public void run() {
        Boolean completed;
        // Hiding stops the reporter and clears the active flag.
        if (!visible) {
            activity.progressReporter.stop();
            completed = false;
        } else {
            // Report progress to the reporter if needed
            String url = MainActivity.webView.getUrl();
            int progress = MainActivity.webView.getProgress();

            // Report while not yet active, or when a page other than the demo redirect finished loading
            if (url != null && (!MainActivity.progressActive && progress >= 0
                    || !Checks.areEqual(url, "https://app-builder.example/api/v1/demo/handleDemoRedirection?requestId=REQUEST_ID&expiryTime=2023-09-02")
                    && progress == 100)) {
                activity.progressReporter.report(MainActivity.progressActive, url, MainActivity.links);
            }

            // When already active the flag is left as it is, so only the first visible run sets
            // it.
            if (MainActivity.progressActive) {
                return;
            }
            completed = true;
        }
        MainActivity.progressActive = completed;
    }
}
