/*
 * Removes the question at a captured index from the editor's list and redraws it; it runs from the
 * confirm button of the delete dialog.
 */
package app.clubs.callbacks;


import android.content.DialogInterface;

import ir.galvemex.app.ui.clubs.ClubAssignmentEditorActivity;

public final class QuestionDeleteListener implements DialogInterface.OnClickListener {
    public final ClubAssignmentEditorActivity activity;
    public final int position;

    public QuestionDeleteListener(ClubAssignmentEditorActivity clubAssignmentEditorActivity, int i) {
        this.activity = clubAssignmentEditorActivity;
        this.position = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int position = this.position;
        ClubAssignmentEditorActivity clubAssignmentEditorActivity = this.activity;
        // position was fixed when the listener was built, so it must still point at the same
        // question; remove(int) throws if it is out of range.
        clubAssignmentEditorActivity.questions.remove(position);
        clubAssignmentEditorActivity.renderQuestions();
    }
}
