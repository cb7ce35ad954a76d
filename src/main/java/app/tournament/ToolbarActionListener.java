/*
 * Handles toolbar clicks by a fixed action code: 0 closes the tournaments screen, and any other
 * code, including 1, reloads the list.
 */
package app.tournament;

import android.view.View;

import ir.galvemex.app.ui.tournaments.TournamentsActivity;

public final class ToolbarActionListener implements View.OnClickListener {
    public final int action;

    public final TournamentsActivity activity;

    public ToolbarActionListener(TournamentsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        TournamentsActivity activity = this.activity;
        // Case 1 and the default branch do the same thing, so an unexpected code still reloads the
        // list.
        switch (action) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.loadTournaments();
                return;
            default:
                activity.loadTournaments();
        }
    }
}
