/*
 * Completes a notebook save started from the analysis screen. Both paths clear the in-flight tag
 * and enable the save button again, so the user can retry. On success the returned data is stored
 * as notebookId.
 */
package app.analysis.listeners;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.analysis.AnalysisActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NotebookSaveCallback implements Callback {
    public final AnalysisActivity activity;

    public NotebookSaveCallback(AnalysisActivity activity) { this.activity = activity; }

    @Override
    public void onResponse(Call call, Response response) {
        activity.binding.saveNotebook.setTag(null);
        activity.binding.saveNotebook.setEnabled(true);
        final ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();

        if (response.raw().isSuccessful() && envelope != null && envelope.succeeded && envelope.data != null) {
            // Once notebookId is set, later save clicks only report that the game is already in
            // the notebook.
            activity.notebookId = (String) envelope.data;
            activity.showToast("بازی مستقیماً در دفتر ذخیره شد.");
        }
        else {
            // Covers HTTP errors, a null envelope, succeeded being false and null data alike.
            activity.showToast(ApiModels.serverMessage(response, "ثبت بازی در دفتر انجام نشد."));
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        activity.binding.saveNotebook.setTag(null);
        activity.binding.saveNotebook.setEnabled(true);
        activity.showToast("ارتباط با سرور برای ثبت در دفتر برقرار نشد.");
    }
}
