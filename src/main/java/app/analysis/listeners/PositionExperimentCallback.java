package app.analysis.listeners;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.analysis.AnalysisActivity;

import network.ApiCallback;
import network.ApiResponse;

import retrofit2.Call;

public final class PositionExperimentCallback implements ApiCallback {
    public final AnalysisActivity activity;

    public PositionExperimentCallback(AnalysisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, ApiResponse response) {
        // The button is re-enabled and its label restored on every outcome, including onFailure,
        // so it never stays locked.
        activity.binding.decisionLabButton.setEnabled(true);
        activity.binding.decisionLabButton.setText("ساخت آزمایشگاه تصمیم");
        final ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body;

        // Success also requires non-null data. The server's own message is preferred over the
        // default text.
        if (response.raw.isSuccessful() && envelope != null && envelope.succeeded && envelope.data != null) {
            activity.showToast(envelope.message != null ? envelope.message : "موقعیت‌ها در آزمایشگاه تصمیم ذخیره شدند.");
        }
        else {
            activity.showToast(ApiModels.serverMessage(response, "ثبت موقعیت‌ها انجام نشد."));
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        activity.binding.decisionLabButton.setEnabled(true);
        activity.binding.decisionLabButton.setText("ساخت آزمایشگاه تصمیم");
        activity.showToast("ارتباط با سرور برقرار نشد.");
    }
}
