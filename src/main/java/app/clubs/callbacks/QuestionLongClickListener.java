/*
 * Long-pressing a question in the assignment editor asks for confirmation and hands the question's
 * position to QuestionDeleteListener, which does the removal.
 */
package app.clubs.callbacks;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import android.view.View;

import ir.galvemex.app.ui.clubs.ClubAssignmentEditorActivity;

public final class QuestionLongClickListener implements View.OnLongClickListener {
    public final ClubAssignmentEditorActivity activity;
    public final int position;

    public QuestionLongClickListener(ClubAssignmentEditorActivity clubAssignmentEditorActivity, int i) {
        this.activity = clubAssignmentEditorActivity;
        this.position = i;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        int[] iArr = ClubAssignmentEditorActivity.SKILL_AREA_IDS;
        ClubAssignmentEditorActivity clubAssignmentEditorActivity = this.activity;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(clubAssignmentEditorActivity, 0).setTitle("حذف سؤال؟");
        // The cancel button has no listener, so it only dismisses the dialog.
        builder.setNegativeButton("انصراف", null);
        builder.setPositiveButton("حذف", new QuestionDeleteListener(clubAssignmentEditorActivity, this.position));
        builder.show();
        // Returning true consumes the long press, so no normal click fires after it.
        return true;
    }
}
