/*
 * Handles the server reply to a tournament registration sent from the details screen. Both
 * outcomes first clear the submitting state. A reply counts as failed unless the HTTP call
 * succeeded and the envelope exists, reports success and carries data. A completed registration,
 * or one without a payment link, shows a message and reloads the details. Otherwise the payment
 * URL is opened.
 */
package app.tournament;

import app.util.StringUtils;

import com.google.android.material.snackbar.Snackbar;

import ir.galvemex.app.R;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.tournaments.TournamentDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class TournamentRegistrationCallback implements Callback {
    public final TournamentDetailsActivity activity;

    public TournamentRegistrationCallback(TournamentDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        int requestCode = TournamentDetailsActivity.REQUEST_CODE;
        TournamentDetailsActivity activity = this.activity;
        // Cleared before any branch so the submit control is released whatever the response holds.
        activity.setSubmitting(false);
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        // The checks short-circuit left to right, so the envelope's fields are read only once it
        // is known to be non-null.
        if (!apiResponse.isSuccessful() || apiEnvelope == null || !apiEnvelope.succeeded || apiEnvelope.data == null) {
            // Shows the server's message for the response, or the fixed fallback text when none is
            // available.
            Snackbar.make(activity.binding.root, ApiModels.serverMessage(apiResponse, "ثبت‌نام انجام نشد."), 0).show();
            return;
        }
        // an unfinished registration with a payment link continues in the payment page
        if (((ApiModels.TournamentRegistrationResult) apiEnvelope.data).completed || StringUtils.isBlank(((ApiModels.TournamentRegistrationResult) apiEnvelope.data).paymentUrl)) {
            // The envelope message wins when non-blank; a blank one falls back to the fixed
            // success text.
            Snackbar.make(activity.binding.root, StringUtils.isBlank(apiEnvelope.message) ? "ثبت‌نام با موفقیت نهایی شد." : apiEnvelope.message, 0).show();
            activity.loadDetails();
            return;
        }
        // Reached only when the registration is unfinished and the URL is non-blank; details are
        // not reloaded on this path.
        activity.openLink(((ApiModels.TournamentRegistrationResult) apiEnvelope.data).paymentUrl);
    }

    @Override
    public final void onFailure(Call call, Throwable error) {
        int requestCode = TournamentDetailsActivity.REQUEST_CODE;
        TournamentDetailsActivity activity = this.activity;
        activity.setSubmitting(false);
        // A transport failure shows the generic network error snackbar.
        Snackbar.make(activity.binding.root, activity.getString(R.string.network_error), 0).show();
    }
}
