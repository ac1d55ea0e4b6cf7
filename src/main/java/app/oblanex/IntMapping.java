package app.oblanex;

/**
 * Maps an int to an int.
 */
public interface IntMapping {
    /**
     * Takes one int and gives back an int for it.
     */
    int identity(int value);
}
