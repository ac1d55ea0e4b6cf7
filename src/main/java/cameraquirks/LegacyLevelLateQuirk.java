package cameraquirks;

import camera.CharacteristicsCompat;

/**
 * A quirk of cameras with the legacy hardware level, checked after the device list.
 */
public final class LegacyLevelLateQuirk {
    public final CharacteristicsCompat characteristics;

    /**
     * Stores the wrapper only; no level is read on construction.
     */
    public LegacyLevelLateQuirk(CharacteristicsCompat characteristics) {
        this.characteristics = characteristics;
    }
}
