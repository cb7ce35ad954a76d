/*
 * Finishes the result screen for type 5 orders after PaymentStatusCallback routes them to the
 * tournament registration status request. It fixes resultType to 5 and clears courseSlug, so the
 * action button always points back to the tournament. Success is shown only when both the payment
 * and the registration succeeded.
 */
package app.tournament;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.tournaments.TournamentPaymentResultActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import text.MessageBuilder;

import app.util.StringUtils;

public final class RegistrationStatusCallback implements Callback {

    public final TournamentPaymentResultActivity activity;

    public RegistrationStatusCallback(TournamentPaymentResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        // These are the same error checks as the order path, with a registration-specific fallback
        // message.
        if (!response.isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            activity.showError(ApiModels.serverMessage(response, "نتیجه ثبت‌نام مسابقه دریافت نشد."), true);
            return;
        }
        ApiModels.TournamentPaymentStatus status = (ApiModels.TournamentPaymentStatus) envelope.data;
        activity.setLoading(false);
        activity.tournamentSlug = status.tournamentSlug;
        // The course slug is cleared so no value set earlier on the activity remains. Type 5
        // matches the order type that routed the request here.
        activity.courseSlug = null;
        activity.resultType = 5;
        // Both conditions must hold. For example, orderStatus 2 with registrationStatus 0 gives
        // the failure header. Its subtitle falls to the generic not-confirmed text, because 2 is
        // neither 4 nor 0 or 1.
        boolean paid = status.orderStatus == 2 && status.registrationStatus == 1;
        ((TextView) activity.binding.titleView).setText(paid ? "✓" : "!");
        ((TextView) activity.binding.footerView).setText(paid ? "ثبت‌نام و پرداخت موفق" : "ثبت‌نام نهایی نشد");
        ((TextView) activity.binding.subtitleView).setText(
                paid ? MessageBuilder.build(new StringBuilder("ثبت‌نام «"), status.tournamentTitle, "» با موفقیت نهایی شد.")
                        : status.orderStatus == 4 ? "پرداخت لغو شده است؛ می‌توانید از صفحه مربوطه دوباره اقدام کنید."
                        : status.orderStatus == 0 || status.orderStatus == 1
                        ? "پرداخت هنوز در انتظار تأیید است. چند لحظه دیگر دوباره بررسی کنید."
                        : "پرداخت تأیید نشد؛ در صورت کسر وجه، نتیجه تراکنش را با شماره پیگیری بانک بررسی کنید.");
        // The reference line and secondary button follow the same rules as the order path, but the
        // action label is always the tournament one.
        if (!StringUtils.isBlank(status.referenceId)) {
            MessageBuilder.appendAndSetText(new StringBuilder("شماره پیگیری: "), status.referenceId,
                    (TextView) activity.binding.detailView);
            ((TextView) activity.binding.detailView).setVisibility(View.VISIBLE);
        } else {
            ((TextView) activity.binding.detailView).setVisibility(View.GONE);
        }
        ((MaterialButton) activity.binding.actionButton).setText("بازگشت به مسابقه");
        ((MaterialButton) activity.binding.secondaryButton).setVisibility(paid ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        // With no response there is no server message, so the generic network error string is
        // used.
        activity.showError(activity.getString(R.string.network_error), true);
    }
}
