package app.analysis.listeners;

import dialogs.DialogBuilder;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.analysis.AnalysisActivity;

import network.ApiCallback;
import network.ApiResponse;

import retrofit2.Call;

public final class CoachAnswerCallback implements ApiCallback {
    public final AnalysisActivity activity;

    public CoachAnswerCallback(final AnalysisActivity activity) { this.activity = activity; }

    @Override
    public void onResponse(final Call call, final ApiResponse response) {
        // Re-enabled on both outcomes, undoing the disable done when the question was sent.
        activity.binding.coachButton.setEnabled(true);
        final ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body;

        // Besides the envelope checks, the coach result's own succeeded flag must be true;
        // envelope data is assumed to be a CoachAskResult.
        if (response.raw.isSuccessful() && envelope != null && envelope.succeeded && envelope.data != null
                && ((ApiModels.CoachAskResult) envelope.data).succeeded) {
            new DialogBuilder(activity)
                    .setTitle("توضیح مربی هوشمند")
                    .setMessage(((ApiModels.CoachAskResult) envelope.data).response)
                    .setPositiveButton("بستن", null)
                    .show();
        }
        else {
            String msg = "توضیح مربی در دسترس نیست.";

            // The result's errorMessage, when present, replaces the generic text as the fallback
            // given to serverMessage.
            if (envelope != null && envelope.data != null && ((ApiModels.CoachAskResult) envelope.data).errorMessage != null) {
                msg = ((ApiModels.CoachAskResult) envelope.data).errorMessage;
            }

            activity.showToast(ApiModels.serverMessage(response, msg));
        }
    }

    @Override
    public void onFailure(final Call call, final Throwable t) {
        activity.binding.coachButton.setEnabled(true);
        activity.showToast("ارتباط با مربی برقرار نشد.");
    }
}
