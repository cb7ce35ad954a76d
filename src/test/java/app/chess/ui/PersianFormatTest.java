/*
 * Checks PersianFormat's digit conversion, clock text, move numbering and time-control labels
 * against fixed inputs.
 */
package app.chess.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PersianFormatTest {

    @Test
    public void persianAndArabicDigitsBecomeLatin() {
        assertEquals("09121234567", PersianFormat.toLatinDigits("۰۹۱۲۱۲۳٤٥٦٧"));
        assertEquals("a-1", PersianFormat.toLatinDigits("a-۱"));
        assertEquals("", PersianFormat.toLatinDigits(null));
    }

    @Test
    public void clockRoundsSecondsUpAndShowsHundredthsUnderTen() {
        // 59 001 ms rounds up to 60 seconds, giving 01:00; 9 876 ms, under ten seconds, shows
        // hundredths cut to 9.87, and exactly 10 000 ms does not.
        assertEquals("01:00", PersianFormat.formatClock(59_001, false));
        assertEquals("00:09.87", PersianFormat.formatClock(9_876, true));
        assertEquals("00:10", PersianFormat.formatClock(10_000, true));
        assertEquals("00:00", PersianFormat.formatClock(-5, false));
    }

    @Test
    public void moveCountAndTimeControl() {
        assertEquals(2, PersianFormat.fullMoveNumber(3));
        assertEquals(0, PersianFormat.fullMoveNumber(-4));
        // 23 half-moves are shown as 12 moves in Persian digits.
        assertEquals("۱۲ حرکت", PersianFormat.formatMoveCount(23));
        assertEquals("1 min", PersianFormat.formatTimeControl(90, 0));
        assertEquals("5 + 2", PersianFormat.formatTimeControl(300, 2));
    }
}
