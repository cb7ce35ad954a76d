/*
 * Immutable pair holding a tournament-create screen and an integer index. Both values are fixed
 * when the object is constructed.
 */
package app.tournament;

import ir.galvemex.app.ui.tournaments.OnlineTournamentCreateActivity;

public final class ActivityIndexHolder {
    public final int index;
    public final OnlineTournamentCreateActivity activity;

    public ActivityIndexHolder(OnlineTournamentCreateActivity onlineTournamentCreateActivity, int i) {
        this.index = i;
        this.activity = onlineTournamentCreateActivity;
    }
}
