package app.oblanex;

/**
 * Handles the extraction of asset packs.
 */
public final class ExtractionHandler {
}
