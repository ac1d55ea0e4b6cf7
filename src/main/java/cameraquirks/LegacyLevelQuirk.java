package cameraquirks;

import camera.CharacteristicsCompat;

/**
 * A quirk of cameras with the legacy hardware level.
 */
public final class LegacyLevelQuirk {
    public final CharacteristicsCompat characteristics;

    /**
     * Stores the wrapper only; nothing is read from the camera here.
     */
    public LegacyLevelQuirk(CharacteristicsCompat characteristics) {
        this.characteristics = characteristics;
    }
}
