/*
 * Handles clicks on the coaches screen by an action code given at construction.
 */
package app.ui.spinner;

import android.view.View;

import ir.galvemex.app.ui.learning.CoachesActivity;

public final class CoachesClickListener implements View.OnClickListener {
    public final int action;
    public final CoachesActivity activity;

    public CoachesClickListener(CoachesActivity activity,int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override public void onClick(View view) {
        // Code 0 closes the screen; code 1 and every other code reload the coach list, so the last
        // two branches do the same thing.
        switch (action) {
            case 0: activity.finish(); break;
            case 1: activity.loadCoaches(); break;
            default: activity.loadCoaches(); break;
        }
    }
}
