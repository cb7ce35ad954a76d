/*
 * Handles the reply to a coach request. The coach button is enabled again on every path, including
 * transport failure. A successful reply opens a dialog showing the coach's response; anything else
 * ends in a toast.
 */
package app.analysis.listeners;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.analysis.AnalysisActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CoachAnswerCallback implements Callback {
    public final AnalysisActivity activity;

    public CoachAnswerCallback(final AnalysisActivity activity) { this.activity = activity; }

    @Override
    public void onResponse(final Call call, final Response response) {
        activity.binding.coach.setEnabled(true);
        final ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();

        // Success needs four things: an HTTP success, a non-null envelope with succeeded set,
        // non-null data, and succeeded set on the CoachAskResult itself.
        if (response.raw().isSuccessful() && envelope != null && envelope.succeeded && envelope.data != null
                && ((ApiModels.CoachAskResult) envelope.data).succeeded) {
            new MaterialAlertDialogBuilder(activity)
                    .setTitle("توضیح مربی هوشمند")
                    .setMessage(((ApiModels.CoachAskResult) envelope.data).response)
                    .setPositiveButton("بستن", null)
                    .show();
        }
        else {
            String msg = "توضیح مربی در دسترس نیست.";

            // The result's own errorMessage replaces the generic default when present. That
            // default is then passed to ApiModels.serverMessage together with the response.
            if (envelope != null && envelope.data != null && ((ApiModels.CoachAskResult) envelope.data).errorMessage != null) {
                msg = ((ApiModels.CoachAskResult) envelope.data).errorMessage;
            }

            activity.showToast(ApiModels.serverMessage(response, msg));
        }
    }

    @Override
    public void onFailure(final Call call, final Throwable t) {
        activity.binding.coach.setEnabled(true);
        activity.showToast("ارتباط با مربی برقرار نشد.");
    }
}
