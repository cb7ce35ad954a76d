/*
 * Reports the outcome of a join or withdraw request on the online tournament details screen. Both
 * paths first clear actionPending, so the screen accepts another action. A succeeded envelope
 * shows the server message, or a generic done text when the message is null, and then reloads
 * details from the server. Any failure shows an error and only re-binds the details already held,
 * which restores the controls without sending a new request.
 */
package app.tournament;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.tournaments.OnlineTournamentDetailsActivity;

import retrofit2.Call;

import com.google.android.material.snackbar.Snackbar;

import retrofit2.Callback;
import retrofit2.Response;

/**
 * Completes a join or withdraw started from OnlineTournamentDetailsClickListener.
 */
public final class JoinWithdrawCallback implements Callback {
    public final OnlineTournamentDetailsActivity activity;

    public JoinWithdrawCallback(OnlineTournamentDetailsActivity onlineTournamentDetailsActivity) {
        this.activity = onlineTournamentDetailsActivity;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        OnlineTournamentDetailsActivity onlineTournamentDetailsActivity = this.activity;
        onlineTournamentDetailsActivity.actionPending = false;
        Snackbar.make(onlineTournamentDetailsActivity.binding.rootLayout, onlineTournamentDetailsActivity.getString(R.string.network_error), 0).show();
        onlineTournamentDetailsActivity.bindDetails();
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        OnlineTournamentDetailsActivity onlineTournamentDetailsActivity = this.activity;
        onlineTournamentDetailsActivity.actionPending = false;
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        if (apiResponse.isSuccessful() && apiEnvelope != null && apiEnvelope.succeeded) {
            Snackbar.make(onlineTournamentDetailsActivity.binding.rootLayout, apiEnvelope.message != null ? apiEnvelope.message : "انجام شد.", 0).show();
            // Reloading, rather than only re-binding, fetches the changed participation state from
            // the server.
            onlineTournamentDetailsActivity.loadDetails();
            return;
        }
        Snackbar.make(onlineTournamentDetailsActivity.binding.rootLayout, ApiModels.serverMessage(apiResponse, "عملیات انجام نشد."), 0).show();
        // Re-binding redraws the controls from the unchanged details, so the screen returns to its
        // state before the action.
        onlineTournamentDetailsActivity.bindDetails();
    }
}
