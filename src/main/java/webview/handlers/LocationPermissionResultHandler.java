package webview.handlers;

import android.net.Uri;
import android.os.SystemClock;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.evrodex.MainActivity;

import location.LocationState;

/**
 * Handles activity results for the MainActivity, selected by {@code kind}:
 * 0 passes a single picked file URI to the file chooser callback, any other value handles the
 * location permission result.
 */
public final class LocationPermissionResultHandler implements ActivityResultCallback {

    public final int kind;
    public final MainActivity activity;

    /**
     * Called when the result is available.
     *
     * @param result The result delivered to this callback.
     */
    @Override
    public void onActivityResult(Object result) {
        switch (kind) {
            case 0: {
                // A null URI, for example a cancelled pick, must still be answered with null, or
                // the chooser will not open again.
                Uri uri = (Uri) result;
                // The callback is not checked for null, so it must be set before the launch.
                ValueCallback callback = activity.filePathCallback;
                if (uri != null) {
                    callback.onReceiveValue(new Uri[]{uri});
                } else {
                    callback.onReceiveValue(null);
                }
                return;
            }
            default: {
                // Permission is read again from the checker, not from the result.
                if (MainActivity.locationPermissionChecker.isGranted(MainActivity.appContext)) {
                    if (LocationState.isEnabled(MainActivity.appContext)) {
                        GeolocationPermissions.Callback callback = activity.geolocationCallback;
                        if (callback != null) {
                            callback.invoke(activity.geolocationOrigin, true, false);
                        }
                    }
                } else {
                    // The time of the refusal is recorded, with a clock that stops during deep
                    // sleep.
                    activity.permissionRequestTime = SystemClock.uptimeMillis();
                    // The refusal is only passed to the page when location is on; with location
                    // off the request gets no answer.
                    if (LocationState.isEnabled(MainActivity.appContext)
                            && !MainActivity.locationPermissionChecker.isGranted(MainActivity.appContext)) {
                        // geolocationCallback is not checked for null on this path, unlike the
                        // path that grants.
                        activity.geolocationCallback.invoke(activity.geolocationOrigin, false, false);
                    }
                    Toast.makeText(MainActivity.appContext, "Please accept location permission for better experience", Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            }
        }
    }

    /**
     * Constructor for LocationPermissionResultHandler.
     *
     * @param activity The MainActivity associated with this result handler.
     * @param kind     Selects which result this handler processes.
     */
    public LocationPermissionResultHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
