/*
 * Converts between Gregorian and Jalali dates with day-count arithmetic, and formats timestamps as
 * a Jalali date and time in Persian digits. formatTimestamp parses an ISO-style string into an
 * Instant and moves it to the device's default zone. It then converts the date with
 * gregorianToPersian and swaps the digits. Missing or unparseable input gives a dash.
 */
package app.chess.ui;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

import java.util.Locale;

public abstract class PersianDateFormatter {
    public static final ZoneId tehranZone = ZoneId.of("Asia/Tehran");

    public static String formatTimestamp(String value) {
        Instant instant = parseInstant(value);
        return instant == null ? "—" : formatPersianDateTime(instant.atZone(ZoneId.systemDefault()));
    }

    public static String formatPersianDateTime(ZonedDateTime time) {
        if (time == null) return "—";
        int[] p = gregorianToPersian(time.getYear(), time.getMonthValue(), time.getDayOfMonth());
        // Locale.US keeps the digits ASCII, so the loop below can map each one by its index to the
        // matching Persian digit. Slashes, spaces and colons pass through unchanged.
        String text = String.format(Locale.US, "%04d/%02d/%02d  %02d:%02d", p[0], p[1], p[2], time.getHour(), time.getMinute());
        StringBuilder persianText = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            int digit = "0123456789".indexOf(ch);
            persianText.append(digit >= 0 ? "۰۱۲۳۴۵۶۷۸۹".charAt(digit) : ch);
        }
        return persianText.toString();
    }

    // Gregorian date to Jalali (Persian) year, month, day.
    public static int[] gregorianToPersian(int gy, int gm, int gd) {
        int gy2;
        int jy;
        // Years after 1600 count from Gregorian 1600, which is Jalali 979, so the day totals stay
        // small.
        if (gy > 1600) {
            gy2 = gy - 1600;
            jy = 979;
        } else {
            gy2 = gy - 621;
            jy = 0;
        }
        // February's leap day counts toward the current year only once the date is past February.
        int leapCountYear = gm > 2 ? gy2 + 1 : gy2;
        int day = 365 * gy2 + ((leapCountYear + 3) / 4) - ((leapCountYear + 99) / 100) + ((leapCountYear + 399) / 400) - 80 + gd;
        int[] monthStarts = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        day += monthStarts[Math.max(1, Math.min(12, gm)) - 1];
        // 12053 days make a 33-year cycle and 1461 a 4-year one. Example 2024-03-20: day reaches
        // 154863, giving jy 1375 and day 10227. That becomes jy 1403 and day 0, which maps to
        // 1403/1/1.
        jy += 33 * (day / 12053);
        day %= 12053;
        jy += 4 * (day / 1461);
        day %= 1461;
        if (day > 365) {
            jy += (day - 1) / 365;
            day = (day - 1) % 365;
        }
        int jm;
        int jd;
        // The first six months have 31 days (6 × 31 = 186) and the rest have 30.
        if (day < 186) {
            jm = 1 + (day / 31);
            jd = 1 + (day % 31);
        } else {
            jm = 7 + ((day - 186) / 30);
            jd = 1 + ((day - 186) % 30);
        }
        return new int[]{jy, jm, jd};
    }

    public static int persianMonthLength(int year, int month) {
        // Out-of-range months return 30 with no conversion. Month 12 measures up to the first of
        // month 1 of the next year, so it yields 29 or 30.
        if (month < 1 || month > 12) return 30;
        int nextYear = month == 12 ? year + 1 : year;
        int nextMonth = month == 12 ? 1 : month + 1;
        int[] first = persianToGregorian(year, month, 1);
        int[] next = persianToGregorian(nextYear, nextMonth, 1);
        LocalDate firstDate = LocalDate.of(first[0], first[1], first[2]);
        LocalDate nextDate = LocalDate.of(next[0], next[1], next[2]);
        return (int) ChronoUnit.DAYS.between(firstDate, nextDate);
    }

    // Jalali (Persian) date to Gregorian year, month, day.
    public static int[] persianToGregorian(int year, int month, int day) {
        int jy = year - 979;
        int jalaliDays = 365 * jy + (jy / 33) * 8 + ((jy % 33 + 3) / 4) + 78 + day;
        jalaliDays += month < 7 ? (month - 1) * 31 : ((month - 7) * 30 + 186);
        // 146097, 36524 and 1461 are the days in 400, 100 and 4 Gregorian years. leap tracks
        // whether the resulting year has a 29-day February. Example 1403/1/1: 154942 days gives
        // year 2000 with 8845 left, then year 2024 with 79 left, which is March 20.
        int gy = 1600 + 400 * (jalaliDays / 146097);
        jalaliDays %= 146097;
        boolean leap = true;
        if (jalaliDays >= 36525) {
            jalaliDays--;
            gy += 100 * (jalaliDays / 36524);
            jalaliDays %= 36524;
            if (jalaliDays >= 365) jalaliDays++;
            else leap = false;
        }
        gy += 4 * (jalaliDays / 1461);
        jalaliDays %= 1461;
        if (jalaliDays >= 366) {
            leap = false;
            jalaliDays--;
            gy += jalaliDays / 365;
            jalaliDays %= 365;
        }
        int[] months = {31, leap ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int gm = 0;
        while (gm < 12 && jalaliDays >= months[gm]) {
            jalaliDays -= months[gm];
            gm++;
        }
        return new int[]{gy, gm + 1, jalaliDays + 1};
    }

    public static Instant parseInstant(String value) {
        if (value == null || value.trim().isEmpty()) return null;
        String text = value.trim();
        try {
            return Instant.parse(text);
        } catch (Exception ignored) {
        }
        try {
            return OffsetDateTime.parse(text).toInstant();
        } catch (Exception ignored) {
        }
        // A timestamp with no offset, such as 2024-03-20T10:00:00, is taken as UTC.
        try {
            return LocalDateTime.parse(text).atZone(ZoneId.of("UTC")).toInstant();
        } catch (Exception ignored) {
            return null;
        }
    }
}
