/*
 * Click handler for one player entry on the players screen, where action picks the behavior: 0
 * opens the challenge dialog for that player, and any other value opens their profile screen.
 */
package app.players.ui;

import android.content.Intent;
import android.view.View;

import app.ui.handlers.ResultConsumer;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.players.PlayerProfileActivity;
import ir.galvemex.app.ui.players.PlayersActivity;

public final class PlayerItemClickListener implements View.OnClickListener {
    public final int action;
    public final PlayersActivity activity;
    public final ApiModels.PlayerCard card;

    public PlayerItemClickListener(PlayersActivity playersActivity, ApiModels.PlayerCard playerCard, int i) {
        this.action = i;
        this.activity = playersActivity;
        this.card = playerCard;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        ApiModels.PlayerCard playerCard = this.card;
        PlayersActivity playersActivity = this.activity;
        switch (i) {
            case 0:
                // The card's id and display name become the opponent; the ResultConsumer built
                // with 2 receives the dialog's result messages.
                ChallengeDialogs.showChallengeDialog(playersActivity, playersActivity.api, playerCard.id, playerCard.displayName, new ResultConsumer(2, playersActivity));
                return;
            default:
                int i2 = PlayersActivity.DEFAULT_VALUE;
                playersActivity.getClass();
                String str = playerCard.id;
                // The profile screen receives the player's id through the "player_id" extra.
                playersActivity.startActivity(new Intent(playersActivity, PlayerProfileActivity.class).putExtra("player_id", str));
                return;
        }
    }
}
