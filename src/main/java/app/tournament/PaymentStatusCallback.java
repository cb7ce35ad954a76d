/*
 * Handles the payment-status response for the payment result screen. A failed response or an empty
 * envelope shows an error. Order type 5 is queried again through the tournament registration
 * endpoint and passed to RegistrationStatusCallback. Any other order copies its slugs and type
 * onto the activity, then fills the title, footer, subtitle, reference line and buttons.
 */
package app.tournament;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.tournaments.TournamentPaymentResultActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import text.MessageBuilder;

import app.util.StringUtils;

public final class PaymentStatusCallback implements Callback {

    public final TournamentPaymentResultActivity activity;

    public PaymentStatusCallback(TournamentPaymentResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        // A non-2xx response, a missing body, an unsuccessful envelope or null data all end here
        // with the same fallback message.
        if (!response.isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            activity.showError(ApiModels.serverMessage(response, "نتیجه پرداخت دریافت نشد."), true);
            return;
        }
        ApiModels.PaymentStatus status = (ApiModels.PaymentStatus) envelope.data;
        // Order type 5 is resolved through the tournament registration status instead.
        if (status.orderType == 5) {
            ((GalveMexApi) activity.app.apiFactory.authApi).tournamentPaymentStatus(activity.orderId)
                    .enqueue(new RegistrationStatusCallback(activity));
            // Loading is not cleared on this path; RegistrationStatusCallback calls
            // setLoading(false) when its own response arrives.
            return;
        }
        // The result type is stored before the views are filled because the action button label
        // below reads it back from the activity.
        activity.setLoading(false);
        activity.tournamentSlug = status.tournamentSlug;
        activity.courseSlug = status.courseSlug;
        activity.resultType = status.orderType;
        // Only orderStatus 2 counts as paid. Otherwise the subtitle shows the cancellation text
        // for 4, the pending text for 0 or 1, and the generic not-confirmed text for anything
        // else, such as 3.
        boolean paid = status.orderStatus == 2;
        ((TextView) activity.binding.titleView).setText(paid ? "✓" : "!");
        ((TextView) activity.binding.footerView).setText(paid ? "پرداخت موفق" : "پرداخت نهایی نشد");
        ((TextView) activity.binding.subtitleView).setText(
                paid ? MessageBuilder.build(new StringBuilder("سفارش «"), status.title, "» با موفقیت نهایی شد.")
                        : status.orderStatus == 4 ? "پرداخت لغو شده است؛ می‌توانید از صفحه مربوطه دوباره اقدام کنید."
                        : status.orderStatus == 0 || status.orderStatus == 1
                        ? "پرداخت هنوز در انتظار تأیید است. چند لحظه دیگر دوباره بررسی کنید."
                        : "پرداخت تأیید نشد؛ در صورت کسر وجه، نتیجه تراکنش را با شماره پیگیری بانک بررسی کنید.");
        // A blank or null reference id hides the detail line. Result types 1 to 3 label the action
        // button for the course, 4 for the wallet, and any other value for the tournament. The
        // secondary button is shown only when the order is not paid.
        if (!StringUtils.isBlank(status.referenceId)) {
            MessageBuilder.appendAndSetText(new StringBuilder("شماره پیگیری: "), status.referenceId,
                    (TextView) activity.binding.detailView);
            ((TextView) activity.binding.detailView).setVisibility(View.VISIBLE);
        } else {
            ((TextView) activity.binding.detailView).setVisibility(View.GONE);
        }
        ((MaterialButton) activity.binding.actionButton).setText(
                activity.resultType >= 1 && activity.resultType <= 3 ? "بازگشت به دوره"
                        : activity.resultType == 4 ? "بازگشت به کیف پول" : "بازگشت به مسابقه");
        ((MaterialButton) activity.binding.secondaryButton).setVisibility(paid ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        // A transport failure has no response to read a server message from, so the generic
        // network error string is shown.
        activity.showError(activity.getString(R.string.network_error), true);
    }
}
