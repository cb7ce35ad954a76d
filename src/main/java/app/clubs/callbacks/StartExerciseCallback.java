/*
 * Handles the reply to starting an exercise. On success the whole assignment is reloaded and the
 * start button stays disabled. Only error replies and network failures re-enable the button and
 * show a message, so the student can try again.
 */
package app.clubs.callbacks;


import com.google.android.material.button.MaterialButton;

import retrofit2.Callback;
import retrofit2.Response;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubAssignmentActivity;
import ir.galvemex.app.R;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;

public final class StartExerciseCallback implements Callback {
    public final ClubAssignmentActivity activity;
    public final MaterialButton startButton;

    public StartExerciseCallback(ClubAssignmentActivity activity, MaterialButton startButton) {
        this.activity = activity;
        this.startButton = startButton;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        ClubAssignmentActivity activity = this.activity;
        // Only the succeeded flag is checked; any data in the envelope is ignored, and
        // loadAssignment fetches the assignment again.
        if (response.isSuccessful() && response.body() != null && ((ApiModels.ApiEnvelope) response.body()).succeeded)
            activity.loadAssignment();
        else {
            startButton.setEnabled(true);
            Snackbar.make(activity.binding.root, ApiModels.serverMessage(response, "تمرین شروع نشد."), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        startButton.setEnabled(true);
        Snackbar.make(activity.binding.root, R.string.network_error, Snackbar.LENGTH_LONG).show();
    }
}
