/*
 * Click handler for CoachActivity whose action code, fixed at construction, decides the effect: 0
 * closes the activity, 1 calls loadDashboard, and any other code does nothing.
 */
package app.ui.listeners;

import android.view.View;

import ir.galvemex.app.ui.coach.CoachActivity;

public final class CoachClickListener implements View.OnClickListener {
    public final int action;
    public final CoachActivity activity;

    public CoachClickListener(CoachActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.loadDashboard();
                break;
            default:
                break;
        }
    }
}
