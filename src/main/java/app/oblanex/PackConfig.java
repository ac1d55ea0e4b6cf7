package app.oblanex;

/**
 * Settings of the asset pack service.
 */
public final class PackConfig {
}
