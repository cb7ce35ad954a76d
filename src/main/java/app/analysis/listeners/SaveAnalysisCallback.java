/*
 * Reports the result of saving a finished game analysis to the notebook through a toast only, with
 * no state change on the activity.
 */
package app.analysis.listeners;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.analysis.AnalysisActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SaveAnalysisCallback implements Callback {
    public final AnalysisActivity activity;
    /**
     * accuracy is used only to build the success message, e.g. 87 produces a text containing 87٪.
     */
    public final int accuracy;

    public SaveAnalysisCallback(AnalysisActivity activity, int accuracy) {
        this.activity = activity;
        this.accuracy = accuracy;
    }

    @Override
    public void onResponse(Call call, Response response) {
        final ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        final String message;

        // Unlike the other callbacks here, success does not require non-null data.
        if (response.raw().isSuccessful() && envelope != null && envelope.succeeded) {
            message = "تحلیل با دقت تقریبی " + accuracy + "٪ در دفتر ذخیره شد.";
        }
        else {
            message = ApiModels.serverMessage(response, "تحلیل انجام شد، اما ذخیره در دفتر کامل نشد.");
        }

        activity.showToast(message);
    }

    @Override
    public void onFailure(Call call, Throwable t) { activity.showToast("تحلیل انجام شد؛ برای ذخیره در دفتر دوباره آنلاین شوید."); }
}
