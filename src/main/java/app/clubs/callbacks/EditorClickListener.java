/*
 * Dispatches the assignment editor's buttons by action code: close, pick a due date, open the
 * question dialog for one of three question types, or save with false or true.
 */
package app.clubs.callbacks;

import android.app.DatePickerDialog;
import android.view.View;

import ir.galvemex.app.ui.clubs.ClubAssignmentEditorActivity;

public final class EditorClickListener implements View.OnClickListener {
    // Selects which editor button this listener handles.
    public final int action;
    public final ClubAssignmentEditorActivity activity;

    public EditorClickListener(ClubAssignmentEditorActivity clubAssignmentEditorActivity, int i) {
        this.action = i;
        this.activity = clubAssignmentEditorActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                int[] iArr = ClubAssignmentEditorActivity.SKILL_AREA_IDS;
                this.activity.finish();
                return;
            case 1:
                int[] iArr2 = ClubAssignmentEditorActivity.SKILL_AREA_IDS;
                ClubAssignmentEditorActivity clubAssignmentEditorActivity = this.activity;
                // The date listener opens a time picker next, so picking a due date is a two-step
                // flow.
                AssignmentDateListener assignmentDateListener = new AssignmentDateListener(clubAssignmentEditorActivity);
                // DatePickerDialog months are zero-based while getMonthValue is 1 to 12. For
                // example, March is 3 in dueAt and 2 here.
                DatePickerDialog datePickerDialog = new DatePickerDialog(clubAssignmentEditorActivity, assignmentDateListener, clubAssignmentEditorActivity.dueAt.getYear(), clubAssignmentEditorActivity.dueAt.getMonthValue() - 1, clubAssignmentEditorActivity.dueAt.getDayOfMonth());
                // Dates before now cannot be picked; the time chosen in the next step is not
                // limited here.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                datePickerDialog.show();
                return;
            case 2:
                int[] iArr3 = ClubAssignmentEditorActivity.SKILL_AREA_IDS;
                this.activity.showQuestionDialog(1, null);
                return;
            case 3:
                int[] iArr4 = ClubAssignmentEditorActivity.SKILL_AREA_IDS;
                // Type 2 matches the type SubmissionReviewCallback treats as a hand-graded essay.
                this.activity.showQuestionDialog(2, null);
                return;
            case 4:
                int[] iArr5 = ClubAssignmentEditorActivity.SKILL_AREA_IDS;
                this.activity.showQuestionDialog(3, null);
                return;
            case 5:
                int[] iArr6 = ClubAssignmentEditorActivity.SKILL_AREA_IDS;
                this.activity.save(false);
                return;
            // Code 5 saves with false; every other code, including unexpected ones, saves with
            // true.
            default:
                int[] iArr7 = ClubAssignmentEditorActivity.SKILL_AREA_IDS;
                this.activity.save(true);
                return;
        }
    }
}
