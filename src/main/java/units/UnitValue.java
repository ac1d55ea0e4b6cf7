package units;

/**
 * The single value returned by actions that have nothing to return.
 */
public final class UnitValue {
    /**
     * The private constructor keeps this the only instance, so callers can compare against it by
     * identity.
     */
    public static final UnitValue INSTANCE = new UnitValue();

    private UnitValue() {
    }

    @Override
    public String toString() {
        return "Unit";
    }
}
