/*
 * Dispatches taps on the online tournament details screen by the kind it was built with: 0 closes
 * the screen, 1 joins or withdraws, 2 opens the player's active game, and any other kind reloads
 * the details.
 */
package app.tournament;

import android.view.View;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.ui.tournaments.OnlineTournamentDetailsActivity;

public final class OnlineTournamentDetailsClickListener implements View.OnClickListener {
    public final int kind;
    public final OnlineTournamentDetailsActivity activity;

    public OnlineTournamentDetailsClickListener(OnlineTournamentDetailsActivity onlineTournamentDetailsActivity, int i) {
        this.kind = i;
        this.activity = onlineTournamentDetailsActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        OnlineTournamentDetailsActivity onlineTournamentDetailsActivity = this.activity;
        switch (i) {
            case 0:
                onlineTournamentDetailsActivity.finish();
                return;
            case 1:
                // Taps are ignored until details has loaded and while an earlier join or withdraw
                // is pending. Setting actionPending before sending makes a second tap before the
                // reply a no-op here.
                if (onlineTournamentDetailsActivity.details != null && !onlineTournamentDetailsActivity.actionPending) {
                    onlineTournamentDetailsActivity.actionPending = true;
                    // The screen is redrawn with actionPending already true, before the request
                    // goes out.
                    onlineTournamentDetailsActivity.bindDetails();
                    // canWithdraw picks the endpoint: true sends withdraw and false sends join,
                    // both with the tournament id. JoinWithdrawCallback receives the reply.
                    ApiModels.OnlineTournamentDetails details = onlineTournamentDetailsActivity.details;
                    (details.canWithdraw
                            ? ((GalveMexApi) onlineTournamentDetailsActivity.app.apiFactory.authApi).withdrawOnlineTournament(details.tournament.id)
                            : ((GalveMexApi) onlineTournamentDetailsActivity.app.apiFactory.authApi).joinOnlineTournament(details.tournament.id))
                            .enqueue(new JoinWithdrawCallback(onlineTournamentDetailsActivity));
                    return;
                }
                return;
            case 2:
                // Nothing happens when there is no active game id, for example before details has
                // loaded.
                if (onlineTournamentDetailsActivity.details != null && onlineTournamentDetailsActivity.details.myActiveGameId != null) {
                    onlineTournamentDetailsActivity.startActivity(OnlineGameActivity.createIntent(onlineTournamentDetailsActivity, onlineTournamentDetailsActivity.details.myActiveGameId));
                    return;
                }
                return;
            default:
                onlineTournamentDetailsActivity.loadDetails();
                return;
        }
    }
}
