/*
 * Handles the reply to the online tournament details request. Both outcomes first clear the
 * activity's loading flag and stop the pull-to-refresh spinner. A usable reply stores the details,
 * syncs the server clock, redraws the screen and opens the live session; any other outcome only
 * shows an error.
 */
package app.tournament;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.tournaments.OnlineTournamentDetailsActivity;

import retrofit2.Call;

import retrofit2.Callback;
import retrofit2.Response;

public final class OnlineTournamentDetailsCallback implements Callback {
    public final OnlineTournamentDetailsActivity activity;

    public OnlineTournamentDetailsCallback(OnlineTournamentDetailsActivity onlineTournamentDetailsActivity) {
        this.activity = onlineTournamentDetailsActivity;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        OnlineTournamentDetailsActivity onlineTournamentDetailsActivity = this.activity;
        onlineTournamentDetailsActivity.loading = false;
        onlineTournamentDetailsActivity.binding.refreshLayout.setRefreshing(false);
        OnlineTournamentDetailsActivity.showError(onlineTournamentDetailsActivity, onlineTournamentDetailsActivity.getString(R.string.network_error));
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        OnlineTournamentDetailsActivity onlineTournamentDetailsActivity = this.activity;
        onlineTournamentDetailsActivity.loading = false;
        onlineTournamentDetailsActivity.binding.refreshLayout.setRefreshing(false);
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        // All four checks must pass: HTTP success, a parsed body, the envelope's succeeded flag
        // and non-null data. An HTTP success with succeeded false still falls through to the error
        // below.
        if (apiResponse.isSuccessful() && apiEnvelope != null && apiEnvelope.succeeded && apiEnvelope.data != null) {
            onlineTournamentDetailsActivity.details = (ApiModels.OnlineTournamentDetails) apiEnvelope.data;
            onlineTournamentDetailsActivity.setServerTime(onlineTournamentDetailsActivity.details.serverTimeUtc);
            onlineTournamentDetailsActivity.bindDetails();
            // connectLiveSession is reached only on this path, after details has been replaced, so
            // a failed load or refresh never starts it.
            onlineTournamentDetailsActivity.connectLiveSession();
            return;
        }
        // ApiModels.serverMessage receives the response together with a fixed fallback text, and
        // its result is what the error shows.
        OnlineTournamentDetailsActivity.showError(onlineTournamentDetailsActivity, ApiModels.serverMessage(apiResponse, "اطلاعات تورنومنت دریافت نشد."));
    }
}
