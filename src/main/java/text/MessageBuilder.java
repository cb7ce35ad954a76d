package text;

import android.widget.TextView;

/**
 * String-template helpers: text built from a prefix already in a StringBuilder plus a suffix.
 */
public final class MessageBuilder {
    private MessageBuilder() {
    }

    /**
     * Appends suffix to builder and shows the whole text in view.
     */
    public static void appendAndSetText(StringBuilder builder, String suffix, TextView view) {
        builder.append(suffix);
        view.setText(builder.toString());
    }

    /**
     * Appends middle and suffix to builder and returns the whole text, for example "سفارش «",
     * a title and "» ..." give the full sentence.
     */
    public static String build(StringBuilder builder, String middle, String suffix) {
        return builder.append(middle).append(suffix).toString();
    }

    /**
     * Joins two squares into a UCI move, for example "e2" and "e4" give "e2e4".
     */
    public static String toUci(String from, String to) {
        return from + to;
    }
}
