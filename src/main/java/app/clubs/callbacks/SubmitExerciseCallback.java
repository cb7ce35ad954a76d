/*
 * Handles the reply to submitting the whole exercise. The submit button is re-enabled first in
 * every outcome. Success shows a confirmation dialog whose only button hands control to
 * MultiDialogClickListener with action 4. Errors show a snackbar with the server's message or a
 * fallback.
 */
package app.clubs.callbacks;


import com.google.android.material.button.MaterialButton;

import retrofit2.Callback;
import retrofit2.Response;
import ir.galvemex.app.data.model.ApiModels;
import app.ui.callbacks.MultiDialogClickListener;
import ir.galvemex.app.ui.clubs.ClubAssignmentActivity;
import ir.galvemex.app.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;

public final class SubmitExerciseCallback implements Callback {
    public final ClubAssignmentActivity activity;

    public SubmitExerciseCallback(ClubAssignmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        ClubAssignmentActivity activity = this.activity;
        ((MaterialButton) activity.binding.submit).setEnabled(true);
        ApiModels.ApiEnvelope env = (ApiModels.ApiEnvelope) response.body();
        if (response.isSuccessful() && env != null && env.succeeded) {
            // The server's message is preferred, and a blank one falls back to the default text.
            // Because the dialog is not cancelable, its button is the only way to leave it.
            new MaterialAlertDialogBuilder(activity, 0).setTitle("تمرین ثبت شد").setMessage(ClubAssignmentActivity.isBlank(env.message) ? "پاسخ‌ها با موفقیت ثبت شدند." : env.message)
                    .setPositiveButton("مشاهده نتیجه", new MultiDialogClickListener(4, this)).setCancelable(false).show();
        } else {
            Snackbar.make(activity.binding.root, ApiModels.serverMessage(response, "تمرین ارسال نشد."), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        ClubAssignmentActivity activity = this.activity;
        ((MaterialButton) activity.binding.submit).setEnabled(true);
        // A network failure only re-enables the button and reports the error; nothing else
        // changes.
        Snackbar.make(activity.binding.root, R.string.network_error, Snackbar.LENGTH_LONG).show();
    }
}
