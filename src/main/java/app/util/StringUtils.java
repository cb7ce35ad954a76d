package app.util;

/**
 * Text helpers of the tournament screens: a blank check that takes null, and the label of a
 * tournament's play format.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String value) {
        return value == null || value.isBlank();
    }

    /**
     * Play format 1 is Swiss, 2 round robin and 3 knockout; any other value shows the organiser's
     * own text (customPlayFormat), or a plain "other" label when that is blank.
     */
    public static String formatPlayFormat(int playFormat, String customPlayFormat) {
        switch (playFormat) {
            case 1:
                return "سوئیسی";
            case 2:
                return "دوره‌ای";
            case 3:
                return "حذفی";
            default:
                return isBlank(customPlayFormat) ? "سایر" : customPlayFormat.trim();
        }
    }
}
