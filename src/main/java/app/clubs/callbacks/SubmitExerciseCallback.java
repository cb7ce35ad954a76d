package app.clubs.callbacks;

import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.data.api.ApiCallback;
import ir.galvemex.app.data.api.ApiResponse;
import ir.galvemex.app.data.model.ApiModels;
import app.ui.callbacks.MultiDialogClickListener;
import ir.galvemex.app.ui.clubs.ClubAssignmentActivity;
import ir.galvemex.app.ui.dialog.DialogBuilder;
import ir.galvemex.app.ui.util.SnackbarHelper;

import retrofit2.Call;

/**
 * Handles the result of submitting a whole exercise. The submit button is re-enabled on every
 * outcome.
 */
public final class SubmitExerciseCallback implements ApiCallback {
    public final ClubAssignmentActivity activity;

    public SubmitExerciseCallback(ClubAssignmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, ApiResponse response) {
        ClubAssignmentActivity activity = this.activity;
        ((MaterialButton) activity.binding.submitButton).setEnabled(true);
        ApiModels.ApiEnvelope env = (ApiModels.ApiEnvelope) response.body;
        if (response.raw.isSuccessful() && env != null && env.succeeded) {
            // The dialog cannot be cancelled, so the only way out is the "view result" button,
            // handled by MultiDialogClickListener with action 4. A non-blank server message
            // replaces the default text.
            new DialogBuilder(activity, 0).setTitle("تمرین ثبت شد").setMessage(ClubAssignmentActivity.isBlank(env.message) ? "پاسخ‌ها با موفقیت ثبت شدند." : env.message)
                    .setPositiveButton("مشاهده نتیجه", new MultiDialogClickListener(4, this)).setCancelable(false).show();
        } else {
            SnackbarHelper.make((LinearLayout) activity.binding.root, ApiModels.serverMessage(response, "تمرین ارسال نشد."), 0).show();
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // A transport failure leaves the submission state as it was and shows the generic error.
        ClubAssignmentActivity activity = this.activity;
        ((MaterialButton) activity.binding.submitButton).setEnabled(true);
        SnackbarHelper.makeError((LinearLayout) activity.binding.root).show();
    }
}
