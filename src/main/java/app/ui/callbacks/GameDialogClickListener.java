/*
 * Handles taps on the buttons of a dialog shown by OnlineGameActivity, choosing the action by
 * actionId. Each action first dismisses the dialog. Code 0 then requests a rematch, 1 opens the
 * new-game sheet, 2 goes to the tournament details screen for tournament games, and any other
 * value opens analysis.
 */
package app.ui.callbacks;

import androidx.appcompat.app.AlertDialog;
import android.view.View;

import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.ui.tournaments.OnlineTournamentDetailsActivity;

public final class GameDialogClickListener implements View.OnClickListener {
    public final int actionId;
    public final OnlineGameActivity activity;
    public final AlertDialog dialog;

    public GameDialogClickListener(OnlineGameActivity activity, AlertDialog dialog, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.actionId) {
            case 0:
                int i = OnlineGameActivity.NO_VALUE;
                this.activity.getClass();
                this.dialog.dismiss();
                this.activity.requestRematch();
                return;
            case 1:
                int i2 = OnlineGameActivity.NO_VALUE;
                this.activity.getClass();
                this.dialog.dismiss();
                this.activity.showNewGameSheet();
                return;
            case 2:
                int i3 = OnlineGameActivity.NO_VALUE;
                this.dialog.dismiss();
                // For a game outside a tournament, code 2 only dismisses the dialog.
                if (this.activity.isTournamentGame()) {
                    OnlineGameActivity activity = this.activity;
                    // FLAG_ACTIVITY_CLEAR_TOP reuses an existing details screen in the task rather
                    // than stacking a new one, and the game screen then finishes.
                    activity.startActivity(OnlineTournamentDetailsActivity.createIntent(activity, activity.snapshot.tournamentSlug).addFlags(67108864));
                    this.activity.finish();
                    return;
                }
                return;
            default:
                int i4 = OnlineGameActivity.NO_VALUE;
                this.activity.getClass();
                this.dialog.dismiss();
                this.activity.openAnalysis();
                return;
        }
    }
}
