/*
 * Wraps camera2 CameraCharacteristics and passes each typed key straight to it, so get returns
 * that key's value, or null when the camera does not report it.
 */
package camera;

import android.hardware.camera2.CameraCharacteristics;

/**
 * Wraps the characteristics of a camera.
 */
public final class CharacteristicsCompat {
    public final CameraCharacteristics characteristics;

    public CharacteristicsCompat(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public <T> T get(CameraCharacteristics.Key<T> key) {
        return characteristics.get(key);
    }
}
