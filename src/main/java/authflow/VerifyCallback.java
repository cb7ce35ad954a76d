/*
 * Handles the answer to a code check. It clears the verifying flag, ends loading, and then takes
 * one of three paths: tokens sign the user in, a registration token moves to the profile stage
 * (2), and anything else shows the verify-failed text.
 */
package authflow;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.auth.AuthActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The code check: a known phone signs in with the tokens; a new one goes to the profile stage with
 * the registration token.
 */
public final class VerifyCallback implements Callback<ApiModels.ApiEnvelope<ApiModels.OtpFlowResult>> {
    public final AuthActivity activity;

    public VerifyCallback(AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiModels.ApiEnvelope<ApiModels.OtpFlowResult>> call, Response<ApiModels.ApiEnvelope<ApiModels.OtpFlowResult>> response) {
        AuthActivity activity = this.activity;
        // The flag is reset before the binding check, so it never stays set after an answer, even
        // when binding is null.
        activity.verifying = false;
        if (activity.binding == null) {
            return;
        }
        activity.setLoading(false);
        ApiModels.ApiEnvelope<ApiModels.OtpFlowResult> envelope = response.body();
        if (!response.isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            activity.showMessage(ApiModels.serverMessage(response, activity.getString(R.string.auth_otp_verify_failed)));
            return;
        }
        ApiModels.OtpFlowResult result = envelope.data;
        // Tokens take precedence, so an answer holding both tokens and a registration token signs
        // in.
        if (result.tokens != null) {
            // The timers stop on both successful paths; after a failed check they keep running.
            activity.cancelTimers();
            AuthActivity.completeLogin(activity, result.tokens);
            return;
        }
        // registrationRequired without a token falls through to the generic failure text below.
        if (result.registrationRequired && result.registrationToken != null) {
            activity.cancelTimers();
            activity.registrationToken = result.registrationToken;
            activity.registrationRequired = true;
            activity.stage = 2;
            activity.updateStage(true);
            activity.focusCurrentField();
            return;
        }
        activity.showMessage(activity.getString(R.string.auth_otp_verify_failed));
    }

    @Override
    public void onFailure(Call<ApiModels.ApiEnvelope<ApiModels.OtpFlowResult>> call, Throwable t) {
        AuthActivity activity = this.activity;
        // As in onResponse, the flag is cleared even when binding is null.
        activity.verifying = false;
        if (activity.binding == null) {
            return;
        }
        activity.setLoading(false);
        activity.showMessage(activity.getString(R.string.auth_connection_failed));
    }
}
