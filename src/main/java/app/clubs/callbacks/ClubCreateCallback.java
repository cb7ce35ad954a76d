package app.clubs.callbacks;

import android.widget.FrameLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubsActivity;

import retrofit2.Call;
import s7.SnackbarHelper;
import ve.ApiCallback;
import ve.ApiResponse;

/**
 * Handles the result of the create or join request. The join button is re-enabled on every
 * outcome, including network failure, so the user can try again.
 */
public final class ClubCreateCallback implements ApiCallback {
    public final ClubsActivity activity;
    public final String defaultMessage;

    public ClubCreateCallback(ClubsActivity activity, String defaultMessage) {
        this.activity = activity;
        this.defaultMessage = defaultMessage;
    }

    @Override
    public void onResponse(Call call, ApiResponse response) {
        activity.binding.joinButton.setEnabled(true);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body;
        if (response.raw.isSuccessful() && envelope != null && envelope.succeeded) {
            // A missing or whitespace-only server message falls back to defaultMessage.
            SnackbarHelper.make((FrameLayout) activity.binding.container, envelope.message != null && !envelope.message.trim().isEmpty() ? envelope.message : defaultMessage, 0).show();
            ((TextInputEditText) activity.binding.codeInput).setText("");
            // Reset before loadDashboard so the dashboard counts as not yet loaded and is rebuilt
            // with the new club.
            activity.loaded = false;
            ((Chip) activity.binding.chip).setChecked(true);
            activity.loadDashboard();
        } else {
            SnackbarHelper.make((FrameLayout) activity.binding.container, ApiModels.serverMessage(response, "عملیات انجام نشد."), 0).show();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        activity.binding.joinButton.setEnabled(true);
        SnackbarHelper.makeNetworkError((FrameLayout) activity.binding.container).show();
    }
}
