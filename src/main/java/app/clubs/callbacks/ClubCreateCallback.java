/*
 * Handles the reply to a join-code request on the clubs screen: the join button is re-enabled on
 * every outcome, and a success clears the code field, checks the dashboard chip and reloads the
 * dashboard, while a failure only shows a message.
 */
package app.clubs.callbacks;

import android.widget.FrameLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubsActivity;
import ir.galvemex.app.R;

import retrofit2.Call;
import com.google.android.material.snackbar.Snackbar;
import retrofit2.Callback;
import retrofit2.Response;

public final class ClubCreateCallback implements Callback {
    public final ClubsActivity activity;
    public final String defaultMessage;

    public ClubCreateCallback(ClubsActivity activity, String defaultMessage) {
        this.activity = activity;
        this.defaultMessage = defaultMessage;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Re-enabled first so the button is usable again whatever the reply holds.
        activity.binding.joinCodeButton.setEnabled(true);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        if (response.isSuccessful() && envelope != null && envelope.succeeded) {
            Snackbar.make((FrameLayout) activity.binding.root, envelope.message != null && !envelope.message.trim().isEmpty() ? envelope.message : defaultMessage, 0).show();
            ((TextInputEditText) activity.binding.joinCodeInput).setText("");
            // The loaded flag is cleared before the dashboard chip is checked and loadDashboard
            // runs.
            activity.loaded = false;
            ((Chip) activity.binding.dashboardButton).setChecked(true);
            activity.loadDashboard();
        } else {
            Snackbar.make((FrameLayout) activity.binding.root, ApiModels.serverMessage(response, "عملیات انجام نشد."), 0).show();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Transport failures also re-enable the button, or it would stay disabled after a network
        // error.
        activity.binding.joinCodeButton.setEnabled(true);
        Snackbar.make((FrameLayout) activity.binding.root, R.string.network_error, Snackbar.LENGTH_LONG).show();
    }
}
