package webview.handlers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evrodex.MainActivity;

/**
 * Handles the double back press logic to allow exiting the app.
 * Initially waits for a double back press to prevent exiting accidentally.
 * If the user presses back within a specified time (2 seconds), the app exits.
 */
public final class DoubleBackExit {
    /**
     * Holds the application context.
     */
    public final Context context;

    /**
     * Initializes DoubleBackExit with the given context.
     */
    public DoubleBackExit(Context c) {
        this.context = c;
    }

    /**
     * Indicates if a double back press is pending.
     */
    public boolean doubleBackPending;

    /**
     * Exits the app on double back press.
     * Sets the MainActivity exit state and redirect URL before finishing it.
     */
    public void exitOnDoubleBack() {
        // The flag is set by the first press and cleared after the delay, so only a second press
        // within that window finishes the activity.
        if (doubleBackPending) {
            // Second press: mark the exit and finish the activity
            MainActivity.exitRequested = true;
            MainActivity.isActive = false;
            // This URL is the same one the progress reporting skips once a page finishes loading.
            MainActivity.redirectUrl = "https://app-builder.example/api/v1/demo/handleDemoRedirection?requestId=REQUEST_ID&expiryTime=2023-09-02";

            MainActivity.currentActivity.finish();
            return;
        }
        // Set a flag to track the double tap
        doubleBackPending = true;

        // Show a toast message to indicate that a double back press is required to exit
        Toast.makeText(context, "Press again to exit", Toast.LENGTH_SHORT).show();

        // Start a handler to remove the flag after a short delay
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new PostedRunnable(this, 8), 2000); // Change 2000 (2 seconds) to the desired delay
    }
}
