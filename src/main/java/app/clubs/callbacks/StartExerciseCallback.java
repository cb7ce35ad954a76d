package app.clubs.callbacks;

import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.data.api.ApiCallback;
import ir.galvemex.app.data.api.ApiResponse;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubAssignmentActivity;
import ir.galvemex.app.ui.util.SnackbarHelper;

import retrofit2.Call;

/**
 * Starts an exercise. On success the whole assignment is reloaded. The start button is re-enabled
 * only when the start fails.
 */
public final class StartExerciseCallback implements ApiCallback {
    public final ClubAssignmentActivity activity;
    public final MaterialButton startButton;

    public StartExerciseCallback(ClubAssignmentActivity activity, MaterialButton startButton) {
        this.activity = activity;
        this.startButton = startButton;
    }

    @Override
    public final void onResponse(Call call, ApiResponse response) {
        ClubAssignmentActivity activity = this.activity;
        // Only the envelope's success flag is required. No data is read from the response.
        if (response.raw.isSuccessful() && response.body != null && ((ApiModels.ApiEnvelope) response.body).succeeded)
            activity.loadAssignment();
        else {
            startButton.setEnabled(true);
            // The server's message is shown if present, otherwise the default text.
            SnackbarHelper.make((LinearLayout) activity.binding.root, ApiModels.serverMessage(response, "تمرین شروع نشد."), 0).show();
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        startButton.setEnabled(true);
        SnackbarHelper.makeError((LinearLayout) activity.binding.root).show();
    }
}
