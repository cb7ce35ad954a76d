/*
 * Click handler for the profile screen's controls, chosen by action: 0 closes the screen, 1
 * toggles following the shown player, and any other value opens the challenge dialog for that
 * player.
 */
package app.players.ui;

import android.view.View;

import app.ui.handlers.ResultConsumer;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.players.PlayerProfileActivity;

public final class PlayerProfileClickListener implements View.OnClickListener {
    public final int action;
    public final PlayerProfileActivity activity;

    public PlayerProfileClickListener(PlayerProfileActivity playerProfileActivity, int i) {
        this.action = i;
        this.activity = playerProfileActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        PlayerProfileActivity playerProfileActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = PlayerProfileActivity.DEFAULT_VALUE;
                playerProfileActivity.finish();
                return;
            case 1:
                // Both the follow toggle and the challenge need a loaded profile, and taps before
                // that are ignored. This also keeps FollowToggleCallback from writing into a
                // profile that is not there.
                if (playerProfileActivity.profile != null) {
                    // The button stays disabled until FollowToggleCallback answers, which prevents
                    // overlapping toggles.
                    playerProfileActivity.binding.followButton.setEnabled(false);
                    playerProfileActivity.api.togglePlayerFollow(playerProfileActivity.playerId).enqueue(new FollowToggleCallback(playerProfileActivity));
                    return;
                }
                return;
            default:
                ApiModels.PlayerProfile playerProfile = playerProfileActivity.profile;
                if (playerProfile != null) {
                    // Uses the activity's playerId with the loaded display name; the
                    // ResultConsumer built with 1 receives the result messages.
                    ChallengeDialogs.showChallengeDialog(playerProfileActivity, playerProfileActivity.api, playerProfileActivity.playerId, playerProfile.player.displayName, new ResultConsumer(1, playerProfileActivity));
                    return;
                }
                return;
        }
    }
}
