package app.tournament;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.tournaments.OnlineTournamentDetailsActivity;

import retrofit2.Call;

import snackbar.SnackbarHelper;

import remote.ApiCallback;
import remote.ApiResponse;

/**
 * Completes a join or withdraw started from TournamentDetailsClickListener.
 */
public final class JoinWithdrawCallback implements ApiCallback {
    public final OnlineTournamentDetailsActivity activity;

    public JoinWithdrawCallback(OnlineTournamentDetailsActivity onlineTournamentDetailsActivity) {
        this.activity = onlineTournamentDetailsActivity;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        OnlineTournamentDetailsActivity onlineTournamentDetailsActivity = this.activity;
        // Cleared first, so the following rebind and any later click see no pending action.
        onlineTournamentDetailsActivity.actionPending = false;
        SnackbarHelper.makeError(onlineTournamentDetailsActivity.binding.root).show();
        onlineTournamentDetailsActivity.bindDetails();
    }

    @Override
    public final void onResponse(Call call, ApiResponse apiResponse) {
        OnlineTournamentDetailsActivity onlineTournamentDetailsActivity = this.activity;
        onlineTournamentDetailsActivity.actionPending = false;
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body;
        if (apiResponse.raw.isSuccessful() && apiEnvelope != null && apiEnvelope.succeeded) {
            // Shows the server's message when present, otherwise a default text. Success reloads
            // details instead of rebinding the old ones.
            SnackbarHelper.make(onlineTournamentDetailsActivity.binding.root, apiEnvelope.message != null ? apiEnvelope.message : "انجام شد.", 0).show();
            onlineTournamentDetailsActivity.loadDetails();
            return;
        }
        SnackbarHelper.make(onlineTournamentDetailsActivity.binding.root, ApiModels.serverMessage(apiResponse, "عملیات انجام نشد."), 0).show();
        // Failure rebinds the existing details without reloading.
        onlineTournamentDetailsActivity.bindDetails();
    }
}
