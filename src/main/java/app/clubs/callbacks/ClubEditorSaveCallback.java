/*
 * Retrofit callback for the club create-or-update request. It re-enables the save button first on
 * both paths. A successful envelope sends RESULT_OK to the calling screen and closes the editor.
 * Anything else leaves the editor open with a snackbar.
 */
package app.clubs.callbacks;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubEditorActivity;
import ir.galvemex.app.R;

import retrofit2.Call;

import com.google.android.material.snackbar.Snackbar;

import retrofit2.Callback;
import retrofit2.Response;

public final class ClubEditorSaveCallback implements Callback {

    public final ClubEditorActivity activity;

    public ClubEditorSaveCallback(ClubEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) {
        ClubEditorActivity act = this.activity;

        ((MaterialButton) act.binding.save).setEnabled(true);
        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) response.body();
        // All three must hold: an HTTP success code, a non-null body, and succeeded true. The
        // envelope's data is not examined.
        if (response.isSuccessful() && body != null && body.succeeded) {
            act.setResult(Activity.RESULT_OK);
            act.finish();
            return;
        }
        // A duration of 0 is Snackbar.LENGTH_LONG, the same as the network-failure snackbar below.
        Snackbar.make((LinearLayout) act.binding.root,
                ApiModels.serverMessage(response, "باشگاه ذخیره نشد."), 0).show();
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        ((MaterialButton) this.activity.binding.save).setEnabled(true);
        Snackbar.make((LinearLayout) this.activity.binding.root, R.string.network_error, Snackbar.LENGTH_LONG).show();
    }
}
