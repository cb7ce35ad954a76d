/*
 * Static helpers that turn digits, clock times, move counts and time controls into display text.
 * formatNumber uses the fa-IR locale, while toLatinDigits maps Persian or Arabic-Indic digits back
 * to ASCII.
 */
package app.chess.ui;

import java.text.NumberFormat;
import java.util.Locale;

public abstract class PersianFormat {

    public static String toLatinDigits(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        StringBuilder output = new StringBuilder(value.length());
        for (int index = 0; index < value.length(); index++) {
            char character = value.charAt(index);
            // Extended Arabic-Indic and Arabic-Indic digits are both mapped, so "۱۲" becomes "12".
            if (character >= '۰' && character <= '۹') {
                output.append((char) ('0' + (character - '۰')));
            } else if (character >= '٠' && character <= '٩') {
                output.append((char) ('0' + (character - '٠')));
            } else {
                output.append(character);
            }
        }
        return output.toString();
    }

    public static String formatClock(long milliseconds, boolean showHundredths) {
        long safeValue = Math.max(0L, milliseconds);
        // Below ten seconds with hundredths on, 9876 ms gives 987 hundredths and "00:09.87".
        if (showHundredths && safeValue < 10_000L) {
            long hundredths = safeValue / 10L;
            return String.format(Locale.US, "00:%02d.%02d", hundredths / 100L, hundredths % 100L);
        }
        // Otherwise the value rounds up to whole seconds, so 61001 ms gives 62 s and "01:02".
        // Minutes are not capped at two digits.
        long totalSeconds = (safeValue + 999L) / 1_000L;
        long minutes = totalSeconds / 60L;
        long seconds = totalSeconds % 60L;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static int fullMoveNumber(int plyCount) {
        // Plies 1 and 2 give move 1, ply 3 gives move 2, and 0 or a negative count gives 0.
        return (Math.max(0, plyCount) + 1) / 2;
    }

    public static String formatMoveCount(int plyCount) {
        return formatNumber(fullMoveNumber(plyCount)) + " حرکت";
    }

    public static String formatNumber(long value) {
        return NumberFormat.getIntegerInstance(persianLocale).format(value);
    }

    public static String formatTimeControl(int totalSeconds, int incrementSeconds) {
        long minutes = Math.max(0, totalSeconds) / 60L;
        if (incrementSeconds > 0) {
            // Minutes are truncated and written with Latin digits. 300 and 2 give "5 + 2", and 90
            // and 0 give "1 min".
            return minutes + " + " + incrementSeconds;
        }
        return minutes + " min";
    }

    public static final Locale persianLocale = Locale.forLanguageTag("fa-IR");
}
