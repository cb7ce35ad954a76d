/*
 * Turns the three date pickers and the picked time into an Instant and stores it in one of the
 * activity's schedule fields. The picker values are formatted as zero-padded text, parsed back and
 * range-checked. They are then converted with persianToGregorian and placed at the picked time in
 * PersianDateFormatter.tehranZone. Invalid input or any exception shows an error and changes
 * nothing; otherwise the holder's index picks the field and the labels are refreshed.
 */
package app.tournament;

import android.app.TimePickerDialog;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import ir.galvemex.app.ui.tournaments.OnlineTournamentCreateActivity;

import app.chess.ui.PersianDateFormatter;
import app.chess.ui.PersianFormat;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

import java.util.Locale;

public final class TournamentTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final OnlineTournamentCreateActivity activity;
    public final NumberPicker yearPicker;
    public final NumberPicker monthPicker;
    public final NumberPicker dayPicker;
    public final ActivityIndexHolder target;

    public TournamentTimeSetListener(OnlineTournamentCreateActivity onlineTournamentCreateActivity, NumberPicker yearPicker, NumberPicker monthPicker, NumberPicker dayPicker, ActivityIndexHolder activityIndexHolder) {
        this.activity = onlineTournamentCreateActivity;
        this.yearPicker = yearPicker;
        this.monthPicker = monthPicker;
        this.dayPicker = dayPicker;
        this.target = activityIndexHolder;
    }

    @Override // android.app.TimePickerDialog.OnTimeSetListener
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
        ZoneId zoneId = OnlineTournamentCreateActivity.tehranZone;
        // Locale.US keeps the formatted digits ASCII for the split and parseInt steps below; for
        // example, 1403, 7 and 5 become "1403/07/05".
        String dateText = String.format(Locale.US, "%04d/%02d/%02d", Integer.valueOf(this.yearPicker.getValue()), Integer.valueOf(this.monthPicker.getValue()), Integer.valueOf(this.dayPicker.getValue()));
        String timeText = String.format(Locale.US, "%02d:%02d", Integer.valueOf(hourOfDay), Integer.valueOf(minuteOfHour));
        ZoneId tehranZone = PersianDateFormatter.tehranZone;
        Instant instant = null;
        try {
            String[] dateParts = PersianFormat.toLatinDigits(dateText).trim().split("/");
            String[] timeParts = PersianFormat.toLatinDigits(timeText).trim().split(":");
            if (dateParts.length == 3 && timeParts.length == 2) {
                int year = Integer.parseInt(dateParts[0]);
                int month = Integer.parseInt(dateParts[1]);
                int day = Integer.parseInt(dateParts[2]);
                int hour = Integer.parseInt(timeParts[0]);
                int minute = Integer.parseInt(timeParts[1]);
                // Days may go up to 31 in months 1–6 and up to 30 in months 7–12; for example,
                // month 7 with day 31 is rejected.
                if (month >= 1 && month <= 12 && day >= 1 && day <= (month <= 6 ? 31 : 30) && hour >= 0 && hour <= 23 && minute >= 0 && minute <= 59) {
                    int[] gregorian = PersianDateFormatter.persianToGregorian(year, month, day);
                    instant = LocalDate.of(gregorian[0], gregorian[1], gregorian[2]).atTime(hour, minute).atZone(tehranZone).toInstant();
                }
            }
        } catch (Exception e) {
            // Parse and conversion failures end up on the same error path as out-of-range values.
            instant = null;
        }
        if (instant == null) {
            this.activity.showError("تاریخ یا ساعت انتخاب\u200cشده معتبر نیست.");
            return;
        }
        ActivityIndexHolder activityIndexHolder = this.target;
        int index = activityIndexHolder.index;
        OnlineTournamentCreateActivity onlineTournamentCreateActivity = activityIndexHolder.activity;
        // Index 0 sets registrationEnd, 1 sets startsAt, and any other value sets
        // registrationStart; each path refreshes the schedule labels.
        if (index == 0) {
            onlineTournamentCreateActivity.registrationEnd = instant;
            onlineTournamentCreateActivity.updateScheduleLabels();
        } else if (index == 1) {
            onlineTournamentCreateActivity.startsAt = instant;
            onlineTournamentCreateActivity.updateScheduleLabels();
        } else {
            onlineTournamentCreateActivity.registrationStart = instant;
            onlineTournamentCreateActivity.updateScheduleLabels();
        }
    }
}
