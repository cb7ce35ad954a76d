/*
 * Handles the answer to a code send. It ends the loading state and shows the server's message on
 * failure. On success it records the phone and whether registration is needed, moves to stage 1,
 * empties the code boxes, restarts the timers and focuses the code field.
 */
package authflow;

import app.chess.ui.PersianFormat;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.auth.AuthActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The code request (first send or send again): on success AuthActivity moves to the code stage
 * and starts its timers.
 */
public final class OtpRequestCallback implements Callback<ApiModels.ApiEnvelope<ApiModels.OtpRequestResult>> {
    public final AuthActivity activity;

    public OtpRequestCallback(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiModels.ApiEnvelope<ApiModels.OtpRequestResult>> call, Response<ApiModels.ApiEnvelope<ApiModels.OtpRequestResult>> response) {
        AuthActivity activity = this.activity;
        // When binding is null nothing is touched, not even the loading state.
        if (activity.binding == null) {
            return;
        }
        activity.setLoading(false);
        ApiModels.ApiEnvelope<ApiModels.OtpRequestResult> envelope = response.body();
        // A non-2xx status, an empty body, succeeded false or missing data all count as failure.
        // The request-failed text is the fallback when the server gives no message.
        if (!response.isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            activity.showMessage(ApiModels.serverMessage(response, activity.getString(R.string.auth_otp_request_failed)));
            return;
        }
        ApiModels.OtpRequestResult result = envelope.data;
        // The phone the server answered for; the one typed when it sends none.
        activity.phone = result.phone != null ? result.phone : PersianFormat.toLatinDigits(AuthActivity.textOf(activity.binding.phone));
        activity.registrationRequired = result.registrationRequired;
        // Any registration token from an earlier check is dropped, so only VerifyCallback, after
        // checking the new code, can set one again.
        activity.registrationToken = null;
        activity.stage = 1;
        activity.updateStage(true);
        // The boxes are emptied before the timers start, so no digits from an earlier send remain.
        activity.binding.code.setCode("");
        activity.startTimers();
        activity.focusCurrentField();
        // The server's own message is preferred over the generic sent text.
        activity.showMessage(envelope.message != null ? envelope.message : activity.getString(R.string.auth_otp_sent));
    }

    @Override
    public void onFailure(Call<ApiModels.ApiEnvelope<ApiModels.OtpRequestResult>> call, Throwable t) {
        AuthActivity activity = this.activity;
        if (activity.binding == null) {
            return;
        }
        activity.setLoading(false);
        activity.showMessage(activity.getString(R.string.auth_connection_failed));
    }
}
