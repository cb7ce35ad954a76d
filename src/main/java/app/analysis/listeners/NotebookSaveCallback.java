package app.analysis.listeners;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.analysis.AnalysisActivity;

import network.ApiCallback;
import network.ApiResponse;

import retrofit2.Call;

public final class NotebookSaveCallback implements ApiCallback {
    public final AnalysisActivity activity;

    public NotebookSaveCallback(AnalysisActivity activity) { this.activity = activity; }

    @Override
    public void onResponse(Call call, ApiResponse response) {
        // Clearing the tag ends the in-flight guard set in AnalysisClickListener; it happens on
        // every outcome so saving can be retried.
        activity.binding.saveNotebookButton.setTag(null);
        activity.binding.saveNotebookButton.setEnabled(true);
        final ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body;

        if (response.raw.isSuccessful() && envelope != null && envelope.succeeded && envelope.data != null) {
            // Storing the id makes later save taps report the game as already saved.
            activity.notebookId = (String) envelope.data;
            activity.showToast("بازی مستقیماً در دفتر ذخیره شد.");
        }
        else {
            activity.showToast(ApiModels.serverMessage(response, "ثبت بازی در دفتر انجام نشد."));
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        activity.binding.saveNotebookButton.setTag(null);
        activity.binding.saveNotebookButton.setEnabled(true);
        activity.showToast("ارتباط با سرور برای ثبت در دفتر برقرار نشد.");
    }
}
