/*
 * Runnable run for the assignment screen: action 0 refreshes the countdown through the static
 * updateCountdown, and any other code reloads the assignment.
 */
package app.clubs.callbacks;

import ir.galvemex.app.ui.clubs.ClubAssignmentActivity;

public final class ClubAssignmentTask implements Runnable {

    public final int action;
    public final ClubAssignmentActivity activity;

    public ClubAssignmentTask(ClubAssignmentActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void run() {
        int action = this.action;

        ClubAssignmentActivity act = this.activity;

        switch (action) {
            case 0: {
                ClubAssignmentActivity.updateCountdown(act);
                break;
            }
            default: {
                act.loadAssignment();
            }
        }
    }
}
