/*
 * Handles the coach details screen's buttons by an action code fixed at construction.
 */
package app.ui.spinner;

import android.view.View;

import ir.galvemex.app.ui.learning.CoachDetailsActivity;

public final class CoachDetailsClickListener implements View.OnClickListener {
    public final int action;
    public final CoachDetailsActivity activity;

    public CoachDetailsClickListener(CoachDetailsActivity activity,int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override public void onClick(View view) {
        // Code 0 closes the screen; every other code reloads the details.
        switch (action) {
            case 0: activity.finish(); break;
            default: activity.loadDetails(); break;
        }
    }
}
