/*
 * Handles a sign-in answer that carries tokens. It ends the loading state, then either passes the
 * tokens to AuthActivity.completeLogin or shows the server's message, with failedMessage as the
 * fallback. A transport failure shows the connection message instead. RegistrationCallback reuses
 * it with its own failure text.
 */
package authflow;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.auth.AuthActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user name (or email) and password sign-in: its tokens sign the account in.
 */
public class PasswordLoginCallback implements Callback<ApiModels.ApiEnvelope<ApiModels.TokenResponse>> {
    public final AuthActivity activity;
    /** The message shown when the server refuses. */
    private final int failedMessage;

    public PasswordLoginCallback(AuthActivity activity) {
        this(activity, R.string.auth_login_failed);
    }

    /**
     * This constructor is package-private, so only code in this package can pick a different
     * failure text.
     */
    PasswordLoginCallback(AuthActivity activity, int failedMessage) {
        this.activity = activity;
        this.failedMessage = failedMessage;
    }

    @Override
    public void onResponse(Call<ApiModels.ApiEnvelope<ApiModels.TokenResponse>> call, Response<ApiModels.ApiEnvelope<ApiModels.TokenResponse>> response) {
        AuthActivity activity = this.activity;
        // When binding is null the answer is dropped, successful tokens included, so completeLogin
        // is never reached.
        if (activity.binding == null) {
            return;
        }
        activity.setLoading(false);
        ApiModels.ApiEnvelope<ApiModels.TokenResponse> envelope = response.body();
        // For example, a 200 response whose envelope has succeeded false shows the server's
        // message or failedMessage and signs no one in.
        if (!response.isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            activity.showMessage(ApiModels.serverMessage(response, activity.getString(failedMessage)));
            return;
        }
        AuthActivity.completeLogin(activity, envelope.data);
    }

    @Override
    public void onFailure(Call<ApiModels.ApiEnvelope<ApiModels.TokenResponse>> call, Throwable t) {
        AuthActivity activity = this.activity;
        if (activity.binding == null) {
            return;
        }
        activity.setLoading(false);
        activity.showMessage(activity.getString(R.string.auth_connection_failed));
    }
}
