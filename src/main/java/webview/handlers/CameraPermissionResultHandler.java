package webview.handlers;

import android.webkit.GeolocationPermissions;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.evrodex.MainActivity;

import location.LocationState;

/**
 * Handles activity results for the MainActivity, selected by {@code kind}:
 * 0 ignores the result, 1 handles a return from location handling and grants the pending
 * geolocation request when possible, any other value handles the camera permission result.
 */
public final class CameraPermissionResultHandler implements ActivityResultCallback {

    public final int kind;
    public final MainActivity activity;

    /**
     * Called when the result is available.
     *
     * @param result The result delivered to this callback.
     */
    @Override
    public void onActivityResult(Object result) {
        // Kind 0 ignores the result, kind 1 handles the return from location settings, and any
        // other kind expects a Boolean grant.
        switch (kind) {
            case 0:
                // The result is not used
                return;
            case 1: {
                // While location stays off, nothing happens and the pending geolocation request
                // gets no answer.
                if (LocationState.isEnabled(MainActivity.appContext)) {
                    // Without permission it is asked for again, and the answer then goes through
                    // the location permission handler.
                    if (!MainActivity.locationPermissionChecker.isGranted(MainActivity.appContext)) {
                        activity.requestLocationPermission();
                    } else if (LocationState.isEnabled(MainActivity.appContext)) {
                        GeolocationPermissions.Callback callback = activity.geolocationCallback;
                        if (callback != null) {
                            // The origin is granted without keeping it, so the page will ask again
                            // next time.
                            callback.invoke(activity.geolocationOrigin, true, false);
                        }
                    }
                }
                return;
            }
            default: {
                // A null result throws when it is unboxed.
                Boolean granted = (Boolean) result;
                if (granted) {
                    String input = activity.cameraInput;
                    if (input != null) {
                        // With no camera input stored, a granted permission starts nothing and the
                        // file callback gets no answer.
                        activity.cameraLauncher.launch(input);
                    }
                } else {
                    // A refusal answers the file chooser with null, so the page is not left
                    // waiting; filePathCallback must be set.
                    activity.filePathCallback.onReceiveValue(null);
                    Toast.makeText(MainActivity.appContext, "Please allow camera permission for capturing", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Constructor for CameraPermissionResultHandler.
     *
     * @param activity The MainActivity associated with this result handler.
     * @param kind     Selects which result this handler processes.
     */
    public CameraPermissionResultHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
