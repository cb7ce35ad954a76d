/*
 * Handles the reply to the notebook editor's save request. Either outcome first clears the
 * editor's busy state. A failed status, a missing body or an envelope that did not succeed shows a
 * message and leaves the editor open, and a success closes it with RESULT_OK.
 */
package app.notebook.ui;

import android.app.Activity;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.notebook.NotebookEditorActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The recorded game's save: on success the editor closes with RESULT_OK. */
public final class NotebookCreateCallback implements Callback<ApiModels.ApiEnvelope<String>> {
    public final NotebookEditorActivity activity;

    public NotebookCreateCallback(NotebookEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiModels.ApiEnvelope<String>> call, Response<ApiModels.ApiEnvelope<String>> response) {
        // Cleared before any branch, so the editor never stays busy after a reply.
        activity.setBusy(false);
        ApiModels.ApiEnvelope<String> body = response.body();
        // The envelope's data is never read, so success depends only on the HTTP status and the
        // succeeded flag.
        if (!response.isSuccessful() || body == null || !body.succeeded) {
            activity.showMessage(ApiModels.serverMessage(response, "ذخیره بازی انجام نشد."));
            return;
        }
        // The result is set before finish so that the opening screen receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(Call<ApiModels.ApiEnvelope<String>> call, Throwable t) {
        activity.setBusy(false);
        // No HTTP reply reached this point, so there is no server message to show and a fixed text
        // is used instead.
        activity.showMessage("ارتباط با سرور برقرار نشد.");
    }
}
