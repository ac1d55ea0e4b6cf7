package app.oblanex;

/**
 * The component that serves asset packs.
 */
public interface AssetPackComponent {
}
