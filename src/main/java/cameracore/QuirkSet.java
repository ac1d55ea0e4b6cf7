package cameracore;

import java.util.List;

/**
 * The quirks found for a camera.
 */
public final class QuirkSet {
    public final List quirks;

    /**
     * The list is stored as passed, not copied.
     */
    public QuirkSet(List quirks) {
        this.quirks = quirks;
    }
}
