package app.clubs.callbacks;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubEditorActivity;

import retrofit2.Call;

import snackbars.SnackbarHelper;

import net.ApiCallback;
import net.ApiResponse;

public final class ClubEditorSaveCallback implements ApiCallback {

    public final ClubEditorActivity activity;

    public ClubEditorSaveCallback(ClubEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, ApiResponse response) {
        ClubEditorActivity act = this.activity;

        ((MaterialButton) act.binding.saveButton).setEnabled(true);
        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) response.body;
        // Success needs an HTTP success, a non-null body and succeeded set. Only then is RESULT_OK
        // returned and the editor closed.
        if (response.raw.isSuccessful() && body != null && body.succeeded) {
            act.setResult(Activity.RESULT_OK);
            act.finish();
            return;
        }
        // The server message is preferred, with a default text as fallback.
        SnackbarHelper.make((LinearLayout) act.binding.root,
                ApiModels.serverMessage(response, "باشگاه ذخیره نشد."), 0).show();
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        ((MaterialButton) this.activity.binding.saveButton).setEnabled(true);
        SnackbarHelper.makeError((LinearLayout) this.activity.binding.root).show();
    }
}
