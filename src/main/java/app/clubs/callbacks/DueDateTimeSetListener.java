/*
 * Applies a chosen date and time to the editor's due date and then refreshes its label.
 */
package app.clubs.callbacks;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import ir.galvemex.app.ui.clubs.ClubAssignmentEditorActivity;

public final class DueDateTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final int dayOfMonth;
    public final ClubAssignmentEditorActivity activity;
    public final int month;
    public final int year;

    public DueDateTimeSetListener(ClubAssignmentEditorActivity activity, int year, int month, int dayOfMonth) {
        this.activity = activity;
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        ClubAssignmentEditorActivity activity = this.activity;
        // month is held zero-based, so adding one gives the 1–12 value withMonth takes (11 becomes
        // December). The day is set after the month, so a clamp made by withMonth, such as 31
        // falling to 30, is overwritten. Seconds and nanos are cleared.
        activity.dueAt = activity.dueAt.withYear(this.year).withMonth(this.month + 1).withDayOfMonth(this.dayOfMonth).withHour(hour).withMinute(minute).withSecond(0).withNano(0);
        activity.updateDueLabel();
    }
}
