package textutil;

/**
 * String-template helper for a number followed by a text.
 */
public final class MathUtils {
    private MathUtils() {
    }

    /**
     * Appends value, then suffix, to builder; for example 3 and " از " give "3 از ".
     */
    public static void appendNumber(int value, StringBuilder builder, String suffix) {
        builder.append(value);
        builder.append(suffix);
    }
}
