/*
 * One click listener type for the online tournaments list screen, chosen by kind. Kind 0 closes
 * the screen, 1 toggles showHistory, 2 opens the create screen, and any other kind reloads the
 * list.
 */
package app.tournament;

import android.content.Intent;
import android.view.View;

import ir.galvemex.app.ui.tournaments.OnlineTournamentCreateActivity;
import ir.galvemex.app.ui.tournaments.OnlineTournamentsActivity;

import java.time.ZoneId;

public final class TournamentsListClickListener implements View.OnClickListener {
    public final int kind;
    public final OnlineTournamentsActivity activity;

    public TournamentsListClickListener(OnlineTournamentsActivity onlineTournamentsActivity, int i) {
        this.kind = i;
        this.activity = onlineTournamentsActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        OnlineTournamentsActivity onlineTournamentsActivity = this.activity;
        switch (i) {
            case 0:
                onlineTournamentsActivity.finish();
                return;
            case 1:
                // After the toggle, both the texts and the tournament list are refreshed, so
                // labels and content match the new showHistory value.
                onlineTournamentsActivity.showHistory = !onlineTournamentsActivity.showHistory;
                onlineTournamentsActivity.updateTexts();
                onlineTournamentsActivity.loadTournaments();
                return;
            case 2:
                ZoneId zoneId = OnlineTournamentCreateActivity.tehranZone;
                // The list screen is not finished, so Back from the create screen returns here.
                onlineTournamentsActivity.startActivity(new Intent(onlineTournamentsActivity, OnlineTournamentCreateActivity.class));
                return;
            default:
                onlineTournamentsActivity.loadTournaments();
                return;
        }
    }
}
