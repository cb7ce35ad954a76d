package app.clubs.callbacks;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubDetailsActivity;

import retrofit2.Call;
import s7.SnackbarHelper;
import ve.ApiCallback;
import ve.ApiResponse;

/**
 * Shared result handler for club actions. On success it reloads the details so the screen shows
 * the change, using defaultMessage when the server message is blank.
 */
public final class ClubActionCallback implements ApiCallback {
    public final ClubDetailsActivity activity;
    public final String defaultMessage;

    public ClubActionCallback(ClubDetailsActivity activity, String defaultMessage) {
        this.activity = activity;
        this.defaultMessage = defaultMessage;
    }

    @Override
    public void onResponse(Call call, ApiResponse response) {
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body;
        if (response.raw.isSuccessful() && envelope != null && envelope.succeeded) {
            SnackbarHelper.make(activity.binding.rootLayout, ClubDetailsActivity.isBlank(envelope.message) ? defaultMessage : envelope.message, 0).show();
            activity.loadDetails();
        } else {
            SnackbarHelper.make(activity.binding.rootLayout, ApiModels.serverMessage(response, "عملیات انجام نشد."), 0).show();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // A network failure only shows a snackbar and does not reload, so the screen keeps its
        // current state.
        SnackbarHelper.makeNetworkError(activity.binding.rootLayout).show();
    }
}
