/*
 * Receives the result of toggling follow on the profile screen. The follow button, disabled when
 * the request was sent, is re-enabled in every outcome. On success the returned follow state is
 * stored and the profile is reloaded.
 */
package app.players.ui;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.players.PlayerProfileActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FollowToggleCallback implements Callback {
    public final PlayerProfileActivity activity;

    public FollowToggleCallback(PlayerProfileActivity playerProfileActivity) {
        this.activity = playerProfileActivity;
    }

    @Override // retrofit2.Callback
    public final void onFailure(Call call, Throwable th) {
        PlayerProfileActivity playerProfileActivity = this.activity;
        playerProfileActivity.binding.followButton.setEnabled(true);
        playerProfileActivity.showMessage("ارتباط با سرور برقرار نشد.");
    }

    @Override // retrofit2.Callback
    public final void onResponse(Call call, Response response) {
        PlayerProfileActivity playerProfileActivity = this.activity;
        playerProfileActivity.binding.followButton.setEnabled(true);
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) response.body();
        // A non-2xx status, a missing body, a false succeeded flag or null data each count as
        // failure, and only a message is shown.
        if (!response.raw().isSuccessful() || apiEnvelope == null || !apiEnvelope.succeeded || apiEnvelope.data == null) {
            playerProfileActivity.showMessage(ApiModels.serverMessage(response, "تغییر دنبال‌کردن انجام نشد."));
        } else {
            // data holds the new follow state as a Boolean. profile is non-null here because the
            // click listener only sends this request after a profile has loaded.
            playerProfileActivity.profile.player.following = ((Boolean) apiEnvelope.data).booleanValue();
            playerProfileActivity.loadProfile();
        }
    }
}
