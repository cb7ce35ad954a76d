/*
 * Completes the request that stores decision positions in the decision lab. The button is enabled
 * again and its label restored on every path. The user is then told the outcome by a toast.
 */
package app.analysis.listeners;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.analysis.AnalysisActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PositionExperimentCallback implements Callback {
    public final AnalysisActivity activity;

    public PositionExperimentCallback(AnalysisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) {
        activity.binding.saveDecisionLab.setEnabled(true);
        activity.binding.saveDecisionLab.setText("ساخت آزمایشگاه تصمیم");
        final ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();

        if (response.raw().isSuccessful() && envelope != null && envelope.succeeded && envelope.data != null) {
            // A server-supplied envelope message is preferred over the built-in success text.
            activity.showToast(envelope.message != null ? envelope.message : "موقعیت‌ها در آزمایشگاه تصمیم ذخیره شدند.");
        }
        else {
            // Any HTTP error, null envelope, unsuccessful envelope or null data falls back to
            // serverMessage with a default text.
            activity.showToast(ApiModels.serverMessage(response, "ثبت موقعیت‌ها انجام نشد."));
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        activity.binding.saveDecisionLab.setEnabled(true);
        activity.binding.saveDecisionLab.setText("ساخت آزمایشگاه تصمیم");
        activity.showToast("ارتباط با سرور برقرار نشد.");
    }
}
