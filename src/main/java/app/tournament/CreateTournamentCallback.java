/*
 * Finishes the create-tournament request sent from the create screen. Both paths first clear the
 * activity's saving flag, so another submit can start. On success the app opens the details screen
 * for the new tournament's slug and closes the create screen. On any failure the create button is
 * re-enabled, its publish label is restored, and either the network error or the server's message
 * is shown.
 */
package app.tournament;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.tournaments.OnlineTournamentCreateActivity;
import ir.galvemex.app.ui.tournaments.OnlineTournamentDetailsActivity;

import retrofit2.Call;

import retrofit2.Callback;
import retrofit2.Response;

public final class CreateTournamentCallback implements Callback {
    public final OnlineTournamentCreateActivity activity;

    public CreateTournamentCallback(OnlineTournamentCreateActivity onlineTournamentCreateActivity) {
        this.activity = onlineTournamentCreateActivity;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        OnlineTournamentCreateActivity onlineTournamentCreateActivity = this.activity;
        onlineTournamentCreateActivity.saving = false;
        onlineTournamentCreateActivity.binding.createButton.setEnabled(true);
        onlineTournamentCreateActivity.binding.createButton.setText("ساخت و انتشار");
        onlineTournamentCreateActivity.showError(onlineTournamentCreateActivity.getString(R.string.network_error));
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        OnlineTournamentCreateActivity onlineTournamentCreateActivity = this.activity;
        onlineTournamentCreateActivity.saving = false;
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        if (apiResponse.isSuccessful() && apiEnvelope != null && apiEnvelope.succeeded && apiEnvelope.data != null) {
            // The slug from the mutation result is the only value passed to the details screen.
            // Calling finish() removes the create screen from the back stack, so Back does not
            // return to the submitted form.
            onlineTournamentCreateActivity.startActivity(OnlineTournamentDetailsActivity.createIntent(onlineTournamentCreateActivity, ((ApiModels.TournamentMutation) apiEnvelope.data).slug));
            onlineTournamentCreateActivity.finish();
            return;
        }
        onlineTournamentCreateActivity.binding.createButton.setEnabled(true);
        onlineTournamentCreateActivity.binding.createButton.setText("ساخت و انتشار");
        onlineTournamentCreateActivity.showError(ApiModels.serverMessage(apiResponse, "ساخت تورنومنت انجام نشد."));
    }
}
