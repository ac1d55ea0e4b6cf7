package cameraquirks;

import java.util.ArrayList;
import java.util.List;

/**
 * A quirk of the devices named in DEVICES, in lower case.
 */
public final class DeviceListQuirk {
    /**
     * Starts empty and is shared by every user; entries go in lower case.
     */
    public static final List<String> DEVICES = new ArrayList<>();
}
