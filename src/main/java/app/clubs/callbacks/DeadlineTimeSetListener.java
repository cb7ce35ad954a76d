/*
 * Final step of the deadline flow: it combines the picked date and time into a deadline and asks
 * the server to extend the assignment to it. DeadlineExtendCallback handles the reply.
 */
package app.clubs.callbacks;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubResultsActivity;

import java.time.ZonedDateTime;

public final class DeadlineTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final ClubResultsActivity activity;
    public final int day, month, year;
    public final ZonedDateTime deadline;

    public DeadlineTimeSetListener(ClubResultsActivity activity, ZonedDateTime deadline, int year, int month, int day) {
        this.activity = activity;
        this.deadline = deadline;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hour, int mins) {
        // The month moves from the picker's 0-based value to 1-based, so 0 becomes January. The
        // day is set after the year and month, so any clamping by withMonth is overwritten; for
        // example, a base day of 31 moved into a 30-day month still ends on the picked day.
        // Seconds and nanos stay zero from the suggested deadline, and the zone stays the
        // device's.
        ZonedDateTime due = deadline.withYear(year).withMonth(month + 1).withDayOfMonth(day)
                .withHour(hour).withMinute(mins);
        ApiModels.ClubDeadlineRequest request = new ApiModels.ClubDeadlineRequest();
        // Converting to an Instant gives an ISO-8601 UTC string ending in Z, whatever the device's
        // time zone.
        request.dueAtUtc = due.toInstant().toString();
        ClubResultsActivity activity = this.activity;
        ((GalveMexApi) activity.app.apiFactory.authApi).extendClubAssignment(activity.assignmentId, request)
                .enqueue(new DeadlineExtendCallback(activity));
    }
}
