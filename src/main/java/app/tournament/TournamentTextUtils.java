/*
 * Static helpers that turn tournament values into display text: a rating number, a status label,
 * and a three-line summary of an online tournament card.
 */
package app.tournament;

import app.chess.ui.PersianDateFormatter;
import app.chess.ui.PersianFormat;

import ir.galvemex.app.data.model.ApiModels;

import java.util.Locale;

public abstract class TournamentTextUtils {
    public static String formatRating(double d) {
        // Whole values print with no decimals and all others with one, always in ASCII digits
        // because of Locale.US. For example, 1500.0 gives "1500" and 1512.46 gives "1512.5".
        if (d == Math.rint(d)) {
            return String.format(Locale.US, "%.0f", new Object[]{Double.valueOf(d)});
        }
        return String.format(Locale.US, "%.1f", new Object[]{Double.valueOf(d)});
    }

    public static String statusLabel(int i) {
        // Status codes 1 to 5 each have their own label. Any other value, including 0, gets the
        // draft label.
        switch (i) {
            case 1:
                return "ثبت‌نام باز";
            case 2:
                return "زمان‌بندی‌شده";
            case 3:
                return "زنده";
            case 4:
                return "پایان‌یافته";
            case 5:
                return "لغوشده";
            default:
                return "پیش‌نویس";
        }
    }

    public static String summarize(ApiModels.OnlineTournamentCard onlineTournamentCard) {
        String separator = " · ";
        // The rating text is the rated or friendly label alone unless a minimum or maximum is set.
        // It then becomes the label, a separator, and a range in which a missing bound reads as
        // open. For example, min 1200 with max null gives "Rated · 1200 تا آزاد".
        String ratingText = onlineTournamentCard.rated ? "Rated" : "دوستانه";
        if (!(onlineTournamentCard.minRating == null && onlineTournamentCard.maxRating == null)) {
            StringBuilder builder = new StringBuilder(ratingText).append(separator);
            Integer minRating = onlineTournamentCard.minRating;
            String maxText = "آزاد";
            String minText;
            if (minRating == null) {
                minText = "آزاد";
            } else {
                int intValue = minRating;
                Locale locale = PersianFormat.persianLocale;
                // Bounds are printed with Integer.toString, which gives ASCII digits.
                minText = Integer.toString(intValue);
            }
            StringBuilder rangeBuilder = builder.append(minText).append(" تا ");
            Integer maxRating = onlineTournamentCard.maxRating;
            if (maxRating != null) {
                int intValue = maxRating;
                Locale locale = PersianFormat.persianLocale;
                maxText = Integer.toString(intValue);
            }
            ratingText = rangeBuilder.append(maxText).toString();
        }
        // The first line is the scope (2 is club, anything else public) with an optional club
        // name, then the format (2 is Arena, anything else Swiss) and the time control. The second
        // line is the start time. The third is the rating text and the participant count.
        return new StringBuilder()
                .append(onlineTournamentCard.scope == 2 ? "باشگاهی" : "عمومی")
                .append(onlineTournamentCard.clubName == null ? "" : " · " + onlineTournamentCard.clubName)
                .append(separator).append(onlineTournamentCard.format == 2 ? "Arena" : "Swiss").append(separator)
                .append(PersianFormat.formatTimeControl(onlineTournamentCard.initialTimeSeconds, onlineTournamentCard.incrementSeconds))
                .append("\nشروع: ").append(PersianDateFormatter.formatTimestamp(onlineTournamentCard.startsAtUtc))
                .append("\n").append(ratingText).append(separator)
                .append(PersianFormat.formatNumber(onlineTournamentCard.participantCount))
                .append(" شرکت‌کننده").toString();
    }
}
