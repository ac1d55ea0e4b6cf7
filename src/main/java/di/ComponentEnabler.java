/*
 * Sets one app component to the enabled state through PackageManager; DONT_KILL_APP keeps the
 * app's own process running while the setting changes.
 */
package di;

import android.content.ComponentName;
import android.content.pm.PackageManager;

/**
 * Turns app components on.
 */
public final class ComponentEnabler {

    public static void enable(PackageManager packageManager, ComponentName component) {
        packageManager.setComponentEnabledSetting(component,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
