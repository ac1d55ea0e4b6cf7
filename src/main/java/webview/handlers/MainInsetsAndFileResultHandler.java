package webview.handlers;

import android.net.Uri;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;

import com.evrodex.MainActivity;

import java.util.List;

import views.InsetsListener;
import views.WindowInsetsData;

/**
 * Passes the URIs picked in the file chooser to the file chooser callback, and hides or
 * restores the floating view and the top and bottom containers when the keyboard insets change.
 */
public final class MainInsetsAndFileResultHandler implements InsetsListener, ActivityResultCallback {

    public final MainActivity activity;

    /**
     * Constructor to initialize the callback handler with the provided activity.
     *
     * @param activity The MainActivity associated with this callback.
     */
    public MainInsetsAndFileResultHandler(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when the result of the file selection activity is available.
     *
     * If a list of file URIs is returned, it is passed as an array to the file chooser callback.
     * Otherwise the callback is notified with a `null` value.
     *
     * @param result The list of selected file URIs, or null.
     */
    @Override
    public void onActivityResult(Object result) {
        // Cast the result to a List<Uri> object (typically the selected file URIs)
        List uriArrayList = (List) result;

        // A null list means the pick was cancelled, and null must still be passed so the callback
        // is released.
        if (uriArrayList != null) {
            // Convert the list of URIs to a Uri[] array for compatibility with the callback
            Uri[] files = (Uri[]) uriArrayList.toArray(new Uri[uriArrayList.size()]);
            // The callback is not checked for null, so it must be set before the launch.
            this.activity.filePathCallback.onReceiveValue(files);
        } else {
            // If no files were selected, pass null to the callback to indicate the action was canceled
            this.activity.filePathCallback.onReceiveValue(null);
        }
    }

    @Override
    public WindowInsetsData onApplyInsets(View view, WindowInsetsData insets) {
        // Only the insets are read here, and they are returned as they came.
        WindowInsetsData.Impl impl = insets.impl;
        // This variable holds GONE while hiding and is set to VISIBLE when restoring.
        int visibility = View.GONE;

        // Type mask 8 is the IME type in the insets types.
        boolean isKeyboardVisible = impl.isTypeVisible(8); // Check if the keyboard (IME) is visible
        // The layout params are read and the result is not used.
        MainActivity.layoutView.getLayoutParams();
        // If the keyboard is visible, hide the views
        if (isKeyboardVisible) {
        // The floating view is made INVISIBLE, not GONE, so it keeps its place in the layout and
        // nothing shifts.
        if ((MainActivity.floatingView != null) && (MainActivity.floatingView.getVisibility() == View.VISIBLE)) {
            MainActivity.floatingView.setVisibility(View.INVISIBLE);
        }
        // The top and bottom containers change only when an inserted view exists and go GONE,
        // which frees their space for the keyboard.
        if ((this.activity.topContainer != null) && this.activity.insertedView != null && 
            (this.activity.topContainer.getVisibility() == View.VISIBLE)) {
            this.activity.topContainer.setVisibility(visibility); 
        }
        if ((this.activity.bottomContainer != null) && this.activity.insertedView != null && 
            (this.activity.bottomContainer.getVisibility() == View.VISIBLE)) {
            this.activity.bottomContainer.setVisibility(visibility); 
        }
        } else { // Restore the views when the keyboard is hidden
        // Each view is changed only if its state differs, to avoid extra layout passes.
        visibility = View.VISIBLE;
        if ((MainActivity.floatingView != null) && (MainActivity.floatingView.getVisibility() != View.VISIBLE)) {
            MainActivity.floatingView.setVisibility(visibility);
        }
        if ((this.activity.topContainer != null) && this.activity.insertedView != null && 
            (this.activity.topContainer.getVisibility() != View.VISIBLE)) {
            this.activity.topContainer.setVisibility(visibility); 
        }
        if ((this.activity.bottomContainer != null) && this.activity.insertedView != null && 
            (this.activity.bottomContainer.getVisibility() != View.VISIBLE)) {
            this.activity.bottomContainer.setVisibility(visibility); 
        }
        }

        // The insets are not consumed, so child views still receive them.
        return insets; // Return the window insets unchanged
    }
}
