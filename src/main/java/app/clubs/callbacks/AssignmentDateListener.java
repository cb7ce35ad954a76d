/*
 * Chains the assignment editor's due-date picking: once a date is chosen, a 24-hour time picker
 * opens at the hour and minute already in the activity's dueAt, and the chosen year, month and day
 * are carried along to DueDateTimeSetListener.
 */
package app.clubs.callbacks;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;

import ir.galvemex.app.ui.clubs.ClubAssignmentEditorActivity;

public final class AssignmentDateListener implements DatePickerDialog.OnDateSetListener {
    public final ClubAssignmentEditorActivity activity;

    public AssignmentDateListener(ClubAssignmentEditorActivity clubAssignmentEditorActivity) {
        this.activity = clubAssignmentEditorActivity;
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        int[] iArr = ClubAssignmentEditorActivity.SKILL_AREA_IDS;
        ClubAssignmentEditorActivity clubAssignmentEditorActivity = this.activity;
        // The month arrives zero-based from DatePickerDialog and is passed on unchanged.
        DueDateTimeSetListener dueDateTimeSetListener = new DueDateTimeSetListener(clubAssignmentEditorActivity, year, month, dayOfMonth);
        new TimePickerDialog(clubAssignmentEditorActivity, dueDateTimeSetListener, clubAssignmentEditorActivity.dueAt.getHour(), clubAssignmentEditorActivity.dueAt.getMinute(), true).show();
    }
}
