/*
 * Second step of the deadline flow: once a date is picked, it opens a 24-hour time picker and
 * passes the chosen date along. The picker starts at the hour and minute of the suggested
 * deadline. The month received here is still 0-based; DeadlineTimeSetListener converts it.
 */
package app.clubs.callbacks;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import ir.galvemex.app.ui.clubs.ClubResultsActivity;

import java.time.ZonedDateTime;

public final class DeadlineDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final ClubResultsActivity activity;
    public final ZonedDateTime deadline;

    public DeadlineDateSetListener(ClubResultsActivity activity, ZonedDateTime deadline) {
        this.activity = activity;
        this.deadline = deadline;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        ClubResultsActivity activity = this.activity;
        ZonedDateTime deadline = this.deadline;
        new TimePickerDialog(activity,
                new DeadlineTimeSetListener(activity, deadline, year, month, day), deadline.getHour(), deadline.getMinute(), true).show();
    }
}
