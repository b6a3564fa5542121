package checks;

public class ArgumentChecks {
    /**
     * Throws a NullPointerException naming the argument when it is null.
     */
    public static <T> T checkNotNull(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " == null");
        }
        return value;
    }
}
