/*
 * Click handler for the players screen, with one instance per control and the action code fixed at
 * construction. Action 0 closes the activity, and any other value calls loadPlayers on it.
 */
package app.players.ui;

import android.view.View;

import ir.galvemex.app.ui.players.PlayersActivity;

public final class PlayersClickListener implements View.OnClickListener {
    public final int action;
    public final PlayersActivity activity;

    public PlayersClickListener(PlayersActivity playersActivity, int i) {
        this.action = i;
        this.activity = playersActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        PlayersActivity playersActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = PlayersActivity.DEFAULT_VALUE;
                playersActivity.finish();
                return;
            default:
                int i3 = PlayersActivity.DEFAULT_VALUE;
                playersActivity.loadPlayers();
                return;
        }
    }
}
