/*
 * Handles the reply to a club action started from the details screen: on success it shows the
 * server's message, or the caller's default when that message is blank, and reloads the details;
 * otherwise it shows the server error text or a fixed fallback.
 */
package app.clubs.callbacks;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubDetailsActivity;
import ir.galvemex.app.R;

import retrofit2.Call;
import com.google.android.material.snackbar.Snackbar;
import retrofit2.Callback;
import retrofit2.Response;

public final class ClubActionCallback implements Callback {
    public final ClubDetailsActivity activity;
    public final String defaultMessage;

    public ClubActionCallback(ClubDetailsActivity activity, String defaultMessage) {
        this.activity = activity;
        this.defaultMessage = defaultMessage;
    }

    @Override
    public void onResponse(Call call, Response response) {
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        if (response.isSuccessful() && envelope != null && envelope.succeeded) {
            // A duration of 0 is the value of Snackbar.LENGTH_LONG.
            Snackbar.make(activity.binding.root, ClubDetailsActivity.isBlank(envelope.message) ? defaultMessage : envelope.message, 0).show();
            // The reload runs only on success, so a failed action leaves the current view as it
            // is.
            activity.loadDetails();
        } else {
            Snackbar.make(activity.binding.root, ApiModels.serverMessage(response, "عملیات انجام نشد."), 0).show();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Snackbar.make(activity.binding.root, R.string.network_error, Snackbar.LENGTH_LONG).show();
    }
}
