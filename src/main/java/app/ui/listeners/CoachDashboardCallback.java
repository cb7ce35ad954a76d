package app.ui.listeners;

import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.chess.ui.PersianFormat;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.coach.CoachActivity;

import retrofit2.Call;

import s7.j_2;

import ve.f_2;
import ve.p0_2;

/**
 * Both outcomes hide the loading indicator before showing a result or an error.
 */
public final class CoachDashboardCallback implements f_2 {
    public final CoachActivity activity;

    public CoachDashboardCallback(CoachActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void s(Call call, Throwable throwable) {
        CoachActivity.hideLoading(activity);
        j_2.h((NestedScrollView) activity.binding.root, "ارتباط با سرور برقرار نشد.", 0).k();
    }

    @Override
    public final void q(Call call, p0_2 response) {
        CoachActivity.hideLoading(activity);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.b;
        // The views are filled only when the check on the response passes and the envelope
        // succeeded with data. Anything else shows the message from serverMessage, with the
        // default text.
        if (response.a.c() && envelope != null && envelope.succeeded && envelope.data != null) {
            ApiModels.CoachDashboard dashboard = (ApiModels.CoachDashboard) envelope.data;
            ((TextView) activity.binding.statusText).setText(dashboard.canAccess ? "مربی هوشمند آماده است" : "دسترسی محدود");
            // When access is denied, the server's availability message replaces the generic text
            // if present.
            if (!dashboard.canAccess && dashboard.availabilityMessage != null) {
                ((TextView) activity.binding.statusText).setText(dashboard.availabilityMessage);
            }
            ((TextView) activity.binding.freeUnitsText).setText("فرصت رایگان امروز: " + dashboard.remainingFreeUnits + " از " + PersianFormat.formatNumber(dashboard.dailyFreeUnits));
            ((TextView) activity.binding.walletText).setText("موجودی کیف پول: " + PersianFormat.formatNumber(dashboard.walletBalanceRial) + " ریال");
            // A null or empty history shows the placeholder text.
            if (dashboard.history != null && !dashboard.history.isEmpty()) {
                StringBuilder builder = new StringBuilder();
                for (ApiModels.CoachHistory item : dashboard.history) {
                    // The separator goes between entries only, never before the first one.
                    if (builder.length() > 0) builder.append("\n\n──────────\n\n");
                    builder.append("پرسش: ").append(item.question).append("\n\n").append(item.response);
                }
                ((TextView) activity.binding.historyText).setText(builder.toString());
            } else {
                ((TextView) activity.binding.historyText).setText("هنوز پرسشی ثبت نشده است.");
            }
            // Returning here skips the error snackbar below.
            return;
        }
        String message = ApiModels.serverMessage(response, "اطلاعات مربی دریافت نشد.");
        j_2.h((NestedScrollView) activity.binding.root, message, 0).k();
    }
}
