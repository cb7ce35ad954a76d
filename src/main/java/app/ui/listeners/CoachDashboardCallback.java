/*
 * Retrofit callback for the coach dashboard request that fills CoachActivity's status, quota,
 * wallet and history views. Both the failure and the response path hide the loading indicator
 * first. Only a fully valid reply updates the screen; every other reply shows a snackbar instead.
 */
package app.ui.listeners;

import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.chess.ui.PersianFormat;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.coach.CoachActivity;

import com.google.android.material.snackbar.Snackbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CoachDashboardCallback implements Callback {
    public final CoachActivity activity;

    public CoachDashboardCallback(CoachActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        CoachActivity.hideLoading(activity);
        // Duration 0 is Snackbar.LENGTH_LONG.
        Snackbar.make((NestedScrollView) activity.binding.root, "ارتباط با سرور برقرار نشد.", 0).show();
    }

    @Override
    public final void onResponse(Call call, Response response) {
        CoachActivity.hideLoading(activity);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        // All four checks must pass: an HTTP 2xx, a non-null body, succeeded set and non-null
        // data. Failing any one of them falls through to the snackbar below.
        if (response.raw().isSuccessful() && envelope != null && envelope.succeeded && envelope.data != null) {
            ApiModels.CoachDashboard dashboard = (ApiModels.CoachDashboard) envelope.data;
            ((TextView) activity.binding.status).setText(dashboard.canAccess ? "مربی هوشمند آماده است" : "دسترسی محدود");
            // When access is denied, a server-supplied availabilityMessage replaces the generic
            // restricted-access text set just above.
            if (!dashboard.canAccess && dashboard.availabilityMessage != null) {
                ((TextView) activity.binding.status).setText(dashboard.availabilityMessage);
            }
            ((TextView) activity.binding.quota).setText("فرصت رایگان امروز: " + PersianFormat.formatNumber(dashboard.remainingFreeUnits) + " از " + PersianFormat.formatNumber(dashboard.dailyFreeUnits));
            ((TextView) activity.binding.wallet).setText("موجودی کیف پول: " + PersianFormat.formatNumber(dashboard.walletBalanceRial) + " ریال");
            if (dashboard.history != null && !dashboard.history.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (ApiModels.CoachHistory item : dashboard.history) {
                    // The separator goes only between entries, because the builder is empty before
                    // the first one; three history items produce two separators.
                    if (builder.length() > 0) builder.append("\n\n──────────\n\n");
                    builder.append("پرسش: ").append(item.question).append("\n\n").append(item.response);
                }
                ((TextView) activity.binding.history).setText(builder.toString());
            } else {
                ((TextView) activity.binding.history).setText("هنوز پرسشی ثبت نشده است.");
            }
            return;
        }
        // Reached for a non-2xx status, a missing body, succeeded false or null data.
        String message = ApiModels.serverMessage(response, "اطلاعات مربی دریافت نشد.");
        Snackbar.make((NestedScrollView) activity.binding.root, message, 0).show();
    }
}
