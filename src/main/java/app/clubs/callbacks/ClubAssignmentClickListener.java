/*
 * Handles clicks on the assignment screen, with the action code choosing the effect. Code 0 closes
 * the screen, 1 reloads the assignment, 2 asks for confirmation before final submission, and any
 * other code opens the club performance screen for this club.
 */
package app.clubs.callbacks;

import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.ui.callbacks.MultiDialogClickListener;

import ir.galvemex.app.ui.clubs.ClubAssignmentActivity;
import ir.galvemex.app.ui.clubs.ClubPerformanceActivity;

public final class ClubAssignmentClickListener implements View.OnClickListener {

    public final int action;
    public final ClubAssignmentActivity activity;

    public ClubAssignmentClickListener(ClubAssignmentActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int action = this.action;

        ClubAssignmentActivity act = this.activity;

        switch (action) {
            case 0: {
                act.finish();
                break;
            }
            case 1: {
                act.loadAssignment();
                break;
            }
            case 2: {
                // Once time is up no confirmation dialog is shown, and the screen's expiry
                // handling runs instead.
                if (act.isTimeUp()) {
                    act.onTimeExpired();
                } else {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(act, 0)
                            .setTitle("ارسال نهایی تمرین؟");
                    builder.setMessage("پس از ارسال، پاسخ\u200cها دیگر قابل تغییر نیستند.");
                    builder.setNegativeButton("ادامه حل", null);
                    // The confirm button delegates to MultiDialogClickListener with code 3, while
                    // the negative button has a null listener and only dismisses the dialog.
                    builder.setPositiveButton("ارسال نهایی",
                            new MultiDialogClickListener(3, act));
                    builder.show();
                }
                break;
            }
            default:
                // Reads clubId from the screen's loaded details, so details must be set before
                // this click.
                act.startActivity(ClubPerformanceActivity.createIntent(act, act.details.clubId, false));
        }
    }
}
