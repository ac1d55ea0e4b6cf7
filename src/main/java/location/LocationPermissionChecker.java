package location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Tells whether the app holds the fine location permission.
 */
public final class LocationPermissionChecker {

    public boolean isGranted(Context context) {
        // Only the fine permission is checked, so an app that holds coarse location alone gets
        // false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
