/*
 * Handles the reply to saving one question's answer, covering both the essay text and the selected
 * options. The save button is re-enabled on every outcome. On success the values that were sent
 * are copied into question.answer so the local model matches the server, and progress is
 * refreshed. On an error reply or a network failure the local answer is left unchanged and a
 * longer snackbar explains why.
 */
package app.clubs.callbacks;


import com.google.android.material.button.MaterialButton;

import retrofit2.Callback;
import retrofit2.Response;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubAssignmentActivity;
import ir.galvemex.app.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import retrofit2.Call;

public final class SaveEssayCallback implements Callback {
    public final ClubAssignmentActivity activity;
    public final MaterialButton saveButton;
    public final ApiModels.ClubQuestion question;
    public final ArrayList selectedIds;
    public final String essayText;

    public SaveEssayCallback(ClubAssignmentActivity activity, MaterialButton saveButton, ApiModels.ClubQuestion question, ArrayList selectedIds, String essayText) {
        this.activity = activity;
        this.saveButton = saveButton;
        this.question = question;
        this.selectedIds = selectedIds;
        this.essayText = essayText;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        saveButton.setEnabled(true);
        ApiModels.ApiEnvelope env = (ApiModels.ApiEnvelope) response.body();
        ClubAssignmentActivity activity = this.activity;
        // Unlike the board-move reply, env.data is not required here; success depends only on the
        // HTTP status and the envelope's succeeded flag.
        if (response.isSuccessful() && env != null && env.succeeded) {
            if (question.answer == null) question.answer = new ApiModels.ClubAnswer();
            // A new list is made from selectedIds, so later edits to the caller's selection do not
            // change the recorded answer.
            question.answer.selectedOptionIds = new ArrayList(selectedIds);
            question.answer.essayText = essayText;
            Snackbar.make(activity.binding.root, "پاسخ ذخیره شد.", Snackbar.LENGTH_SHORT).show();
            activity.updateProgress();
        } else {
            // The server's message is shown when available, otherwise the default text.
            Snackbar.make(activity.binding.root, ApiModels.serverMessage(response, "پاسخ ذخیره نشد."), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        saveButton.setEnabled(true);
        Snackbar.make(activity.binding.root, R.string.network_error, Snackbar.LENGTH_LONG).show();
    }
}
