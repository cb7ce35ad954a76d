/*
 * Dialog button handler whose kind picks one action on the single target object: run a Runnable,
 * open the launch screen's next screen, submit or reload a club assignment, or leave a club. The
 * which argument is never read, so the handler acts the same on whichever button it is attached
 * to.
 */
package app.ui.callbacks;

public final class MultiDialogClickListener implements android.content.DialogInterface.OnClickListener {
    public final int kind;
    public final java.lang.Object target;

    public MultiDialogClickListener(int kind, java.lang.Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(android.content.DialogInterface dialogInterface, int which) {
        int kind = this.kind;
        java.lang.Object target = this.target;
        // There is no case 2, so kind 2 and any unlisted value fall to the default branch and
        // leave the club; target must then be a ClubDetailsActivity.
        switch (kind) {
            case 0:
                ((java.lang.Runnable) target).run();
                return;
            case 1:
                ir.galvemex.app.ui.update.LaunchActivity launchActivity = (ir.galvemex.app.ui.update.LaunchActivity) target;
                launchActivity.openNextScreen();
                return;
            case 3:
                ir.galvemex.app.ui.clubs.ClubAssignmentActivity clubAssignmentActivity = (ir.galvemex.app.ui.clubs.ClubAssignmentActivity) target;
                // When isTimeUp() is true, this calls onTimeExpired(). Otherwise the submit
                // button is disabled before the request, so it cannot be sent twice.
                if (clubAssignmentActivity.isTimeUp()) {
                    clubAssignmentActivity.onTimeExpired();
                    return;
                } else {
                    ((com.google.android.material.button.MaterialButton) clubAssignmentActivity.binding.submit).setEnabled(false);
                    ((ir.galvemex.app.data.api.GalveMexApi) clubAssignmentActivity.app.apiFactory.authApi).submitClubAssignment(clubAssignmentActivity.details.id).enqueue(new app.clubs.callbacks.SubmitExerciseCallback(clubAssignmentActivity));
                    return;
                }
            case 4:
                // Kind 4 takes the SubmitExerciseCallback itself as target and reloads the
                // assignment on that callback's activity.
                ir.galvemex.app.ui.clubs.ClubAssignmentActivity clubAssignmentActivity2 = ((app.clubs.callbacks.SubmitExerciseCallback) target).activity;
                clubAssignmentActivity2.loadAssignment();
                return;
            default:
                // The leave request is sent as soon as the button is tapped; ClubActionCallback
                // handles the reply and shows its message.
                ir.galvemex.app.ui.clubs.ClubDetailsActivity clubDetailsActivity = (ir.galvemex.app.ui.clubs.ClubDetailsActivity) target;
                ((ir.galvemex.app.data.api.GalveMexApi) clubDetailsActivity.app.apiFactory.authApi).leaveClub(clubDetailsActivity.details.id).enqueue(new app.clubs.callbacks.ClubActionCallback(clubDetailsActivity, "از باشگاه خارج شدید."));
                return;
        }
    }
}
