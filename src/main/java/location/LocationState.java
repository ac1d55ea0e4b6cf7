package location;

import android.content.Context;
import android.location.LocationManager;

/**
 * Tells whether the device's location services are on.
 */
public final class LocationState {

    public static boolean isEnabled(Context context) {
        // Returns false when the system gives no location service.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // LocationManager.isLocationEnabled needs API level 28.
        return manager != null && manager.isLocationEnabled();
    }
}
